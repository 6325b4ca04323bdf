package com.belrolio.util;

import android.app.Activity;

import com.belrolio.http_request.BadgeTriggerRequest;
import com.belrolio.localcache.preference.LibSharedPrefInt;
import com.belrolio.utils_dialog.PrePushNotifDialogUtil;

/**
 * The flow that turns push notifications on: the app's own explanation once, then the system
 * prompt; once allowed, the push badge is claimed. While the flow runs, screens skip the refresh
 * their next resume would do (the prompts pause them).
 */
public class PushNotifLogicUtil {

    public interface IResponse {
        /**
         * Notifications are allowed; the badge request's answer, or null when it failed.
         */
        void onGranted(BadgeTriggerRequest.ResponseInfo triggerResponseInfo);

        /**
         * The user did not allow notifications.
         */
        void onPrePushCancel();

        /**
         * The explanation was already shown: only the system settings can turn notifications on.
         */
        void onSkipPrePushDialog();
    }

    /**
     * Set when the explanation is shown. This class never clears it; only resetFlow does, so
     * callers must reset it when the flow ends.
     */
    private static boolean sIsPushNotifFlow = false;

    private PushNotifLogicUtil() {}

    public static boolean checkIsPushNotifFlow() {
        return sIsPushNotifFlow;
    }

    public static void resetFlow() {
        sIsPushNotifFlow = false;
    }

    public static void handleNotifDialogLogic(final Activity activity, final IResponse response) {
        // 0 means the explanation has not been shown yet; it is set to 1 once it is dismissed.
        int preNotifFlag = LibSharedPrefInt.getIntWithDefault(LibSharedPrefInt.IntKey.PRE_NOTIF_PROMPT, 0, activity);
        // Any nonzero value counts as shown.
        if (preNotifFlag != 0) {
            response.onSkipPrePushDialog();
            return;
        }

        // Set before the dialog, so the resume that follows the prompts already sees the flow.
        sIsPushNotifFlow = true;
        PrePushNotifDialogUtil.showPrePushNotif(null, activity, new PrePushNotifDialogUtil.IResponse() {
            @Override
            public void onDismiss() {
                // Stored on dismissal, before the system prompt, so the explanation never returns,
                // even when the prompt is refused.
                LibSharedPrefInt.setInt(LibSharedPrefInt.IntKey.PRE_NOTIF_PROMPT, 1, activity);
                MyPushNotifUtil.promptUser(activity, new MyPushNotifUtil.INotifPermissionResponse() {
                    @Override
                    public void onPermissionResponse(boolean permissionGranted) {
                        if (!permissionGranted) {
                            // A refusal makes no badge request.
                            response.onPrePushCancel();
                            return;
                        }
                        // The badge is claimed only once the permission is granted.
                        BadgeTriggerRequest.triggerBadge("bdg_enabled_pushnotif", activity, new BadgeTriggerRequest.IRequestResponse() {
                            @Override
                            public void onStartService() {
                            }

                            @Override
                            public void onSuccess(BadgeTriggerRequest.ResponseInfo responseInfo) {
                                response.onGranted(responseInfo);
                            }

                            @Override
                            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                                // A failed badge request still reports granted, because
                                // notifications are allowed either way.
                                response.onGranted(null);
                            }

                            @Override
                            public void onFinally() {
                            }
                        });
                    }
                });
            }
        });
    }
}
