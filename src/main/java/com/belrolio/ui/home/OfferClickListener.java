/*
 * Opens the in-progress offer confirm dialog when its view is tapped, giving it a ConfirmResponse
 * built from this listener so the dialog's confirm acts on the same offer and context.
 */
package com.belrolio.ui.home;

import android.content.Context;
import android.view.View;

import com.belrolio.utils_dialog.InProgOfferConfirmDialogUtil;
import com.belrolio.model.OfferInProgressData;

final class OfferClickListener implements View.OnClickListener {
    final OfferInProgressData offer;
    final Context             context;

    OfferClickListener(OfferInProgressData offer, Context context){
        this.offer = offer;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        InProgOfferConfirmDialogUtil.showInProgOfferConfirm(
                offer,
                new ConfirmResponse(this),
                context
        );
    }
}
