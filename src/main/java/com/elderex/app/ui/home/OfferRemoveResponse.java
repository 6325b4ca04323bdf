/*
 * After a removal confirmed from the long-press menu succeeds, removes the offer from the adapter
 * as a regular row. The adapter, offer and context are reached through LongPressMenuResponse and
 * its OfferLongClickListener.
 */
package com.elderex.app.ui.home;

import com.belrolio.utils_dialog.OfferConfirmDialogUtil;

class OfferRemoveResponse implements OfferConfirmDialogUtil.IRemoveResponse {
    final LongPressMenuResponse response;
    OfferRemoveResponse(final LongPressMenuResponse _response) {
        response = _response;
    }

    @Override
    public void onSuccessRemove() {
        final HomeAdapter.OfferListType listType_ = HomeAdapter.OfferListType.REGULAR;
        final OfferLongClickListener listener = response.longClickListener;
        listener.adapter.postDeleteOffer1(listener.offerData, listType_, listener.context);
    }
}
