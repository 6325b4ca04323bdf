package com.belrolio.sdk;

import android.app.Activity;

import com.belrolio.model.InBrainNativeData;
import com.belrolio.util.ToastUtil;
import com.inbrain.sdk.InBrain;

/**
 * Opens the inBrain survey of a native home entry; when it cannot open, the reason is shown as a
 * toast.
 */
public class InBrainNativeUtil {

    private InBrainNativeUtil() {}

    public static void showSurvey(InBrainNativeData inBrainData, final Activity activity) {
        // getInBrain first applies the stored user's id to the shared instance.
        InBrainUtil.getInBrain(activity).showNativeSurvey(activity, inBrainData.nativeReqData,
                new InBrain.StartSurveysCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(String message) {
                        // The SDK's failure text is shown to the user as given.
                        ToastUtil.showToast1(message, activity);
                    }
                });
    }
}
