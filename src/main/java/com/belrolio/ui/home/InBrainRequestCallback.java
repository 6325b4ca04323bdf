/*
 * Receives the result of an inBrain native precheck started by InBrainClickListener, taking the
 * context, data and activity from that listener. A loader covers the request, and an error opens
 * the error dialog in the listener's context.
 */
package com.belrolio.ui.home;

import com.belrolio.http_request.PrecheckNativeSdkClickRequest;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;

class InBrainRequestCallback implements PrecheckNativeSdkClickRequest.IRequestResponse {
    InBrainClickListener clickListener;

    InBrainRequestCallback(InBrainClickListener clickListener) {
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
        // Only the inBrain argument is set, so showNativeSurvey opens that survey in the
        // listener's activity.
        HomeAdapter.showNativeSurvey(clickListener.inBrainData, null, null, clickListener.activity);
    }
}
