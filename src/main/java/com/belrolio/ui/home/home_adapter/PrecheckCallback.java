/*
 * Handles the precheck request started by ConfirmClickHandler, using that handler's progress
 * dialog, context and offer. The dialog is shown at the start and hidden in onFinally. An error
 * opens an error dialog. On success the user is sent to the tracking link or into the installed
 * app, depending on the offer type.
 */
package com.belrolio.ui.home.home_adapter;

import com.belrolio.http_request.PrecheckInProgressClickRequest;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

class PrecheckCallback implements PrecheckInProgressClickRequest.IRequestResponse {

    final ConfirmClickHandler handler;

    PrecheckCallback(ConfirmClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onStartService() {
        ProgViewUtil.safeShowProgress(handler.dialog);
    }

    @Override
    public void onFinally() {
        ProgViewUtil.safeHideProgress(handler.dialog);
    }

    @Override
    public void onError(ErrorParseUtil.ErrorObject errorObject) {
        // handle error
        ErrorDialogUtil.showErrorDialog2(errorObject, handler.context);
    }

    @Override
    public void onSuccess(PrecheckInProgressClickRequest.ResponseInfo responseInfo) {

        // open the tracking link when the app is not installed, otherwise launch the app
        InProgOfferUtil.InprogOfferType type = InProgOfferUtil.determineType(handler.data.packageName, handler.context);
        // NON_APP and OFFER_ON_DEVICE_NO both go to the tracking link and do nothing when it is
        // null. OFFER_ON_DEVICE_YES launches the package name from the response, not the offer's.
        // Any other type does nothing.
        if (type == InProgOfferUtil.InprogOfferType.NON_APP || type == InProgOfferUtil.InprogOfferType.OFFER_ON_DEVICE_NO) {
            String linkToUrl = responseInfo.trackingLink;
            if (linkToUrl != null) {
                LibUtil.gotoLinkUrl(linkToUrl, handler.context);
            }
        } else if (type == InProgOfferUtil.InprogOfferType.OFFER_ON_DEVICE_YES) {
            LibUtil.gotoApplication(responseInfo.packageName, handler.context);
        }
    }

}
