/*
 * Reports a successful removal back to the adapter's IClickResponse, walking from the response to
 * the listener to the adapter to reach it and the offer.
 */
package com.belrolio.ui.home;

import com.belrolio.utils_dialog.OfferConfirmDialogUtil;

class OfferRemoveResponse implements OfferConfirmDialogUtil.IRemoveResponse{
    final LongPressMenuResponse response;

    OfferRemoveResponse(final LongPressMenuResponse response) {
        this.response = response;
    }

    @Override
    public void onSuccessRemove() {
        response.listener.adapter.clickResponse.onSuccessRemove(response.listener.offer);
    }
}
