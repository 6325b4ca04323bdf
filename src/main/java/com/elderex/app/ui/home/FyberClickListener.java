/*
 * Handles a click on a general-type home row, and only the "entry_type_fyber" id does anything. A
 * stored flag decides the path. Either an intro dialog is shown and its dismissal is handled by
 * FyberDialogResponse, or the adapter's general precheck request starts at once. In both cases the
 * request's success handling comes from HomeAdapter.initResponsePrecheckGeneralTypeClick. The
 * fields are package-visible so that FyberDialogResponse can repeat the same precheck call after
 * the dialog closes.
 */
package com.elderex.app.ui.home;

import android.app.Activity;
import android.view.View;

import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.model.GeneralTypeCoreData;
import com.belrolio.utils_dialog.FyberDialogUtil;

class FyberClickListener implements View.OnClickListener {
    final HomeAdapter adapter;
    final String generalId;
    final Activity activity;
    final GeneralTypeCoreData generalType;
    final String generalJsonDataStr;
    FyberClickListener(final HomeAdapter _adapter, final String generalId_, final Activity activity_,
                       final GeneralTypeCoreData generalTypeCoreData_,
                       final String generalJsonDataStr_) {
        adapter = _adapter;
        generalId = generalId_;
        activity = activity_;
        generalType = generalTypeCoreData_;
        generalJsonDataStr = generalJsonDataStr_;
    }

    @Override
    public void onClick(View v) {
        // Any other general id leaves the click without effect.
        if (generalId.equals("entry_type_fyber")) { //Fyber SDK

            // The default of true makes the dialog appear until the user opts out in it.
            // FyberDialogResponse then stores false under this key, and later clicks go straight
            // to the precheck.
            boolean shouldShowFyberDialog = LibSharedPrefBool.getBooleanFlagDefault1(
                    LibSharedPrefBool.BoolKey.SHOW_FYBER_DIALOG, true, activity);

            if (shouldShowFyberDialog) {
                FyberDialogUtil.showFyberSDKDialog(generalType.fyberDialogData,
                        new FyberDialogResponse(this, generalType), activity);
            }
            else {
                // The same call that FyberDialogResponse makes after the dialog, so both paths end
                // in an identical request and success handling.
                adapter.mPrecheckGeneralClickRequest.startPrecheckGeneralClick(
                        generalId, generalJsonDataStr, activity,
                        adapter.initResponsePrecheckGeneralTypeClick(generalType, activity));
            }
        }
    }
}
