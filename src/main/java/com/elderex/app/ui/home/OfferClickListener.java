package com.elderex.app.ui.home;

import android.content.Context;
import android.view.View;

import com.elderex.app.utils_dialog.InProgOfferConfirmDialogUtil;
import com.belrolio.model.InProgressOfferData;

/**
 * Handles a tap by opening the confirm dialog for the captured offer. The dialog's callback
 * receives this listener to reach the offer and the context.
 */
final class OfferClickListener implements View.OnClickListener {
    final InProgressOfferData offer;
    final Context             context;

    OfferClickListener(InProgressOfferData offer, Context context){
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
