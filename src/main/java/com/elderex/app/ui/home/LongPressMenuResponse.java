/*
 * Handles the choice made in an offer's long-press menu. "shared_id" shares the offer, and
 * "remove_offer_id" opens the removal confirmation, whose success OfferRemoveResponse handles;
 * other ids do nothing. The offer and activity come from the OfferLongClickListener that opened
 * the menu.
 */
package com.elderex.app.ui.home;

import com.belrolio.utils_dialog.LongPressMenuDialogUtil;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;

class LongPressMenuResponse implements LongPressMenuDialogUtil.IResponse {
    final OfferLongClickListener longClickListener;
    LongPressMenuResponse(final OfferLongClickListener _longClickListener) {
        longClickListener = _longClickListener;
    }

    @Override
    public void onClick(LongPressMenuDialogUtil.MenuChoiceData menuChoiceData) {
        if (menuChoiceData.entryId.equals("shared_id")) {
            OfferLongClickListener listener = longClickListener;
            OfferConfirmDialogUtil.handleShare(listener.offerData, listener.activity);
        }
        else if (menuChoiceData.entryId.equals("remove_offer_id")) {
            OfferLongClickListener listener = longClickListener;
            // Passing this object lets OfferRemoveResponse reach back through it to the listener's
            // adapter and offer.
            OfferConfirmDialogUtil.handleOfferRemove(
                    listener.offerData, listener.activity, new OfferRemoveResponse(this));
        }
    } // end onClick
}
