/*
 * A play-time partner tap is handled by partner id. The Privonor entry first checks that the
 * partner can show, may show the intro, and then starts the click precheck. The Fentavio entry
 * goes straight to the precheck, and any other id does nothing. createPrecheckResponse binds the
 * precheck's callbacks to the same sdkData and activity: a loader for the request's life, an error
 * dialog on failure, and the partner's offerwall on success.
 */
package com.belrolio.util;

import android.app.Activity;

import com.belrolio.http_request.PrecheckGeneralClickRequest;
import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.PlayWithAppSdkData;
import com.belrolio.model.PlaytimeCardData;
import com.belrolio.sdk.FentaVioUtil;
import com.belrolio.sdk.PrivonorUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;
import com.belrolio.utils_dialog.PlaytimeDialogUtil;

/**
 * A tap on a play-time partner: the partner's intro once, the general click precheck, then the
 * partner's offerwall.
 */
public class PlayWithAppClickFlowUtil {

    private PlayWithAppClickFlowUtil() {}

    /**
     * skipIntro leaves out the one-time intro dialog.
     */
    public static void handlePlaytimeExClickV2(final PlayWithAppSdkData sdkData, final Activity activity, boolean skipIntro) {
        // equals is called on generalId, so the sdk data must carry a non-null id; an id matching
        // neither branch starts no request.
        final String generalId = sdkData.getGeneralId();
        final String generalJsonDataStr = sdkData.getGeneralJsonDataStr();

        if (generalId.equals("entry_type_privonor")) {
            PlaytimeCardData playtimeCardData = sdkData.mPrivonorPlaytimeData;
            // When Privonor cannot show, a toast names the card and the flow stops before any
            // intro or request.
            if (!PrivonorUtil.getPrivonorCanShow(activity)) {
                ToastUtil.showToast1(playtimeCardData.title + " not available", activity);
                return;
            }
            // All three must hold: the caller did not skip it, the card has intro data, and the
            // stored flag is still set (it reads as true before it is ever written).
            boolean showIntro = !skipIntro && playtimeCardData.ptIntroDialogData != null
                    && LibSharedPrefBool.getBooleanFlagDefault1(LibSharedPrefBool.BoolKey.SHOW_PLAYTIME_DIALOG_INTRO, true, activity);
            if (showIntro) {
                PlaytimeDialogUtil.showPlaytimeIntro(playtimeCardData.ptIntroDialogData, new PlaytimeDialogUtil.IResponse() {
                    @Override
                    public void onDismiss(boolean bNeverShowAgain) {
                        // The intro shows once, whether or not "never show again" was ticked.
                        LibSharedPrefBool.setBooleanFlag1(LibSharedPrefBool.BoolKey.SHOW_PLAYTIME_DIALOG_INTRO, false, activity);
                        // The precheck waits for the dismissal, so its request starts only after
                        // the intro has been closed.
                        PrecheckGeneralClickRequest.startPrecheckGeneralClick(generalId, generalJsonDataStr, activity,
                                createPrecheckResponse(sdkData, activity));
                    }
                }, activity);
            } else {
                PrecheckGeneralClickRequest.startPrecheckGeneralClick(generalId, generalJsonDataStr, activity,
                        createPrecheckResponse(sdkData, activity));
            }
        } else if (generalId.equals("entry_type_fentavio")) {
            // Fentavio has no availability check and no intro; only the precheck stands before its
            // offerwall.
            PrecheckGeneralClickRequest.startPrecheckGeneralClick(generalId, generalJsonDataStr, activity,
                    createPrecheckResponse(sdkData, activity));
        }
    }

    /**
     * A fresh response is built per request, so each one acts on the partner and activity of its
     * own tap.
     */
    private static PrecheckGeneralClickRequest.IRequestResponse createPrecheckResponse(final PlayWithAppSdkData sdkData,
                                                                                     final Activity activity) {
        return new PrecheckGeneralClickRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }

            @Override
            public void onSuccess(PrecheckGeneralClickRequest.ResponseInfo response) {
                // The id is read again at success time to choose which partner's offerwall opens.
                String generalId = sdkData.getGeneralId();
                if (generalId.equals("entry_type_privonor")) {
                    // The user info is read from the local cache when the precheck succeeds, not
                    // when the tap happened.
                    PrivonorUtil.tryStartPrivonorOfferWall(LibSharedPrefJson.getUserInfo(activity),
                            new PrivonorUtil.IResponseShowPrivonor() {
                                @Override
                                public void onFailed(String msg) {
                                    ToastUtil.showToast1(msg, activity);
                                }
                            }, activity);
                } else if (generalId.equals("entry_type_fentavio")) {
                    FentaVioUtil.showFentaVioAppsPrize(LibSharedPrefJson.getUserInfo(activity), activity);
                }
            }

            @Override
            public void onStartService() {
                // Pairs with hideLoader in onFinally, so the loader covers the precheck request.
                LoaderDialogUtil.showLoader(activity);
            }

            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }
        };
    }
}
