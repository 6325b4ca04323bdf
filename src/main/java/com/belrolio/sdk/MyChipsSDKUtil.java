/*
 * Initializes MyChips with the app's API key and then sets the user id from clientUserId; the init
 * call comes first.
 */
package com.belrolio.sdk;

import android.app.Activity;

import com.belrolio.model.UserLibInfo;
import com.mychips.sdk.MyChips;

/**
 * Starts the MyChips offerwall SDK for the user.
 */
public class MyChipsSDKUtil {

    static final String API_KEY = "YOUR_MYCHIPS_API_KEY";

    private MyChipsSDKUtil() {}

    public static void initialize(UserLibInfo userInfo, Activity activity) {
        MyChips.init(activity, API_KEY);
        MyChips.setUserId(userInfo.clientUserId);
    }
}
