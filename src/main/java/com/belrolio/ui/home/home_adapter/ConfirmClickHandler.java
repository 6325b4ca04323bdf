/*
 * Receives the button events of the in-progress offer confirm dialog for one offer. A confirm
 * click starts a precheck request, and its callback, PrecheckCallback, reads this handler's offer,
 * context and progress dialog fields. The three-dot click opens the offer's menu and closes the
 * bottom sheet once a submission there succeeds.
 */
package com.belrolio.ui.home.home_adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belrolio.http_request.PrecheckInProgressClickRequest;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.ui.fragment.MissingRewardsFragment;
import com.belrolio.util.InProgMenuUtil;
import com.belrolio.utils_dialog.InProgOfferConfirmDialogUtilV2;

class ConfirmClickHandler implements InProgOfferConfirmDialogUtilV2.IResponse {

    /**
     * PrecheckCallback shows this dialog when the precheck request starts and hides it when the
     * request finishes.
     */
    final ProgressDialog dialog;
    final Context context ;
    final OfferInProgressData data;


    ConfirmClickHandler(OfferInProgressData data, Context context, ProgressDialog progDialog) {
        super();
        this.data = data;
        this.context = context;
        this.dialog = progDialog;
    }

    @Override
    public void onClick() {
        PrecheckInProgressClickRequest precheckInprogClickReq = new PrecheckInProgressClickRequest();
        precheckInprogClickReq.startPrecheckInProgress(data, context, new PrecheckCallback(this));
    }

    @Override
    public void onTripleDotClick(BottomSheetDialog sheet, View view) {
        InProgMenuUtil.showMenuChoices(data, context, view, new MissingRewardsFragment.ISubmitSuccess() {
            @Override
            public void onSuccessDismiss(OfferInProgressData data) {
                // The confirm sheet closes only after the menu reports a successful submission, so
                // a cancelled or failed submission leaves it open.
                sheet.dismiss();
            }
        });
    }
}
