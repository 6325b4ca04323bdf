/*
 * Handles the chosen long-press menu entry for one offer, reading the offer and context from the
 * OfferLongClickListener it holds.
 */
package com.belrolio.ui.home;

import com.belrolio.utils_dialog.LongPressMenuDialogUtil;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;

class LongPressMenuResponse implements LongPressMenuDialogUtil.IResponse {
    final OfferLongClickListener listener;

    LongPressMenuResponse(OfferLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(LongPressMenuDialogUtil.MenuChoiceData menuChoiceData) {
        // "shared_id" shares the offer, and "remove_offer_id" starts removal with an
        // OfferRemoveResponse for the outcome; other ids are ignored.
        if (menuChoiceData.entryId.equals("shared_id")){
            OfferConfirmDialogUtil.handleShare(listener.offer, listener.context);
        }
        else if (menuChoiceData.entryId.equals("remove_offer_id")){
            OfferConfirmDialogUtil.handleOfferRemove(listener.offer, listener.context, new OfferRemoveResponse(this));
        }
    }
}
