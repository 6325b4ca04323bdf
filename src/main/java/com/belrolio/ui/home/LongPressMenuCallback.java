/*
 * Acts on the choice made in an offer's long-press menu, taking the offer and activity from the
 * OfferLongPressListener that opened it. The share entry hands the offer to the share handler. The
 * remove entry asks for removal, and an OfferRemoveCallback finishes it. Any other entry id is
 * ignored.
 */
package com.belrolio.ui.home;

import com.belrolio.utils_dialog.LongPressMenuDialogUtil;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;

class LongPressMenuCallback implements LongPressMenuDialogUtil.IResponse {
    OfferLongPressListener longPressListener;

    LongPressMenuCallback(OfferLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    @Override
    public void onClick(LongPressMenuDialogUtil.MenuChoiceData menuChoiceData) {
        if (menuChoiceData.entryId.equals("shared_id")) {
            //share
            OfferLongPressListener listener = longPressListener;
            OfferConfirmDialogUtil.handleShare(listener.offer, listener.activity);
        } else if (menuChoiceData.entryId.equals("remove_offer_id")) {
            //remove offer and update home page list
            OfferLongPressListener listener = longPressListener;
            OfferConfirmDialogUtil.handleOfferRemove(listener.offer, listener.activity, new OfferRemoveCallback(this));
        }
    }
}
