/*
 * Starts MinoLin if needed, checks that the native survey placement can show, and then shows it
 * with the entry's request data as a custom parameter. Errors from either MinoLin call go to one
 * callback, which shows a toast.
 */
package com.belrolio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.MinoLinNativeData;
import com.belrolio.util.ToastUtil;
import com.minolin.tapsdk.MinoLin;
import com.minolin.tapsdk.callback.TRErrorCallback;
import com.minolin.tapsdk.models.TRError;

import java.util.HashMap;

/**
 * Opens the MinoLin survey of a native home entry: the survey placement, given the entry's request
 * data. An error is shown as a toast.
 */
public class MinoLinNativeUtil {

    static final String PLACEMENT_NATIVE_SURVEY = "native_survey";

    private MinoLinNativeUtil() {}

    public static void showSurvey(MinoLinNativeData minoLinData, final Activity activity) {
        // Initialization must come before the placement calls. MinoLinUtil.initialize returns at
        // once after its first call, so calling it on each open repeats no work.
        MinoLinUtil.initialize(LibSharedPrefJson.getUserInfo(activity), activity);
        TRErrorCallback errorCallback = new TRErrorCallback() {
            @Override
            public void onMinoLinDidError(final TRError error) {
                // Posting to the main looper makes the toast run on the UI thread, whichever
                // thread the SDK reports the error on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast1(error.getDescription(), activity);
                    }
                });
            }
        };
        if (MinoLin.INSTANCE.canShowContentForPlacement(PLACEMENT_NATIVE_SURVEY, errorCallback)) {
            HashMap<String, Object> customParameters = new HashMap<>();
            customParameters.put("native_req_data", minoLinData.nativeReqData);
            // No content callback is passed, so showing and dismissal are not observed here.
            MinoLin.INSTANCE.showContentForPlacement(PLACEMENT_NATIVE_SURVEY, null, customParameters, errorCallback, activity);
        }
    }
}
