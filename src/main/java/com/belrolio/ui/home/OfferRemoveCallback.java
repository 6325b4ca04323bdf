/*
 * Finishes a removal chosen from an offer's long-press menu. It passes the offer and context of
 * the original OfferLongPressListener to the adapter's removeOffer as a REGULAR placement.
 */
package com.belrolio.ui.home;

import com.belrolio.utils_dialog.OfferConfirmDialogUtil;

class OfferRemoveCallback implements OfferConfirmDialogUtil.IRemoveResponse {
    LongPressMenuCallback menuCallback;

    OfferRemoveCallback(LongPressMenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    @Override
    public void onSuccessRemove() {
        //remove offer and update home page list
        HomeAdapter.OfferPlacement placement = HomeAdapter.OfferPlacement.REGULAR;
        OfferLongPressListener listener = menuCallback.longPressListener;
        listener.adapter.removeOffer(listener.offer, placement, listener.context);
    }
}
