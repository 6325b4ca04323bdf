/*
 * Receives the result of a CPX native precheck started by CpxNativeClickListener, taking its
 * context, data and activity from that listener. A loader covers the request, and an error opens
 * the error dialog in the listener's context.
 */
package com.belrolio.ui.home;

import com.belrolio.http_request.PrecheckNativeSdkClickRequest;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;

class CpxNativeRequestCallback implements PrecheckNativeSdkClickRequest.IRequestResponse {
    CpxNativeClickListener clickListener;

    CpxNativeRequestCallback(CpxNativeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(ErrorParseUtil.ErrorObject errorObject) {
        ErrorDialogUtil.showErrorDialog2(errorObject, clickListener.context);
    }

    @Override
    public void onStartService() {
        LoaderDialogUtil.showLoader(clickListener.context);
    }

    @Override
    public void onFinally() {
        LoaderDialogUtil.hideLoader();
    }

    @Override
    public void onSuccess(PrecheckNativeSdkClickRequest.ResponseInfo responseInfo) {
        // Only the CPX argument is set, so showNativeSurvey opens the CPX survey in the listener's
        // activity.
        HomeAdapter.showNativeSurvey(null, clickListener.cpxData, null, clickListener.activity);
    }
}
