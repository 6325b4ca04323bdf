package com.belrolio.sdk;

import android.app.Activity;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.util.ToastUtil;
import com.cpx.research.CPXResearch;
import com.elderex.app.R;

/**
 * Opens the CPX Research survey list for the current user, or says that no surveys are available.
 */
public class CPXUtil {

    static final String APP_ID = "YOUR_CPX_APP_ID";

    private CPXUtil() {}

    static CPXResearch getCPX(Activity activity) {
        // Initialised on every call with the stored user's clientUserId, so the SDK gets the
        // current user each time.
        return CPXResearch.init(activity, APP_ID, LibSharedPrefJson.getUserInfo(activity).clientUserId);
    }

    public static void showSurveyWall(Activity activity) {
        CPXResearch cpx = getCPX(activity);
        // Checked before opening, so without surveys the user gets a toast instead of the list.
        if (cpx.hasSurveys()) {
            cpx.openSurveyList(activity);
        } else {
            ToastUtil.showToast1(activity.getString(R.string.offer_empty_surveys_msg), activity);
        }
    }
}
