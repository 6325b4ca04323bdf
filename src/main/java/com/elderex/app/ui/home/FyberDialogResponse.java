/*
 * Continues a Fyber click once its intro dialog is dismissed. It optionally stores the opt-out
 * flag, then starts the same general precheck that FyberClickListener starts when no dialog is
 * needed. The adapter, id, JSON string and activity all come from that listener.
 */
package com.elderex.app.ui.home;

import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.model.GeneralTypeCoreData;
import com.belrolio.utils_dialog.FyberDialogUtil;

class FyberDialogResponse implements FyberDialogUtil.IResponse {
    final FyberClickListener clickListener;
    final GeneralTypeCoreData generalType;
    FyberDialogResponse(
            FyberClickListener clickListener_, final GeneralTypeCoreData generalType_) {
        clickListener = clickListener_;
        generalType = generalType_;
    }

    @Override
    public void onDismiss(boolean bNeverShowAgain) {
        // Writing false here is what makes FyberClickListener skip the dialog on later clicks. The
        // precheck below runs whether or not the box was ticked.
        if (bNeverShowAgain) {
            LibSharedPrefBool.setBooleanFlag1(
                    LibSharedPrefBool.BoolKey.SHOW_FYBER_DIALOG, false, clickListener.activity);
        }
        clickListener.adapter.mPrecheckGeneralClickRequest.startPrecheckGeneralClick(
                clickListener.generalId, clickListener.generalJsonDataStr, clickListener.activity,
                clickListener.adapter.initResponsePrecheckGeneralTypeClick(
                        generalType, clickListener.activity));
    }
}
