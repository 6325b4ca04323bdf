package com.belrolio.sdk;

import android.app.Activity;

import com.belrolio.model.CPXNativeData;
import com.belrolio.util.ToastUtil;
import com.elderex.app.R;

/**
 * Opens the CPX Research survey of a native home entry, or says that no surveys are available.
 */
public class CPXNativeUtil {

    private CPXNativeUtil() {}

    public static void showSurvey(CPXNativeData cpxData, Activity activity) {
        // The survey is opened with the entry's request data. When openSurvey returns false, the
        // same no-surveys message as the wall is shown.
        if (!CPXUtil.getCPX(activity).openSurvey(activity, cpxData.nativeReqData)) {
            ToastUtil.showToast1(activity.getString(R.string.offer_empty_surveys_msg), activity);
        }
    }
}
