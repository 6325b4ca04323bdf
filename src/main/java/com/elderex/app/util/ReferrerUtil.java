/*
 * Returns the inviter user name from the user info read through SharedPrefJson, or null when that
 * name is not set.
 */
package com.elderex.app.util;

import android.app.Activity;

import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.model.UserInfo;

public class ReferrerUtil {
    private ReferrerUtil() {

    }

    public static String getReferrerName(Activity activity) {
        UserInfo userInfo = SharedPrefJson.getUserInfo(activity);
        if (userInfo.getInviterUserName() != null) {
            return userInfo.getInviterUserName();
        } else {
            return null;
        }
    }
}
