/*
 * Non-instantiable holder of a refresh callback interface and two static initialisation entry
 * points that take an activity.
 */
package com.elderex.app.util;

import android.app.Activity;

import java.util.ArrayList;

public class IconUrls {

    public interface IIconUrlResponse {
        void onRefresh();
    }

    private IconUrls() {
    }

    public static void tryInitFromDb(final Activity activityContext) {

    }

    public static void tryInitWithPackages(ArrayList<String> packageNames, final IIconUrlResponse iiconUrlResponse, Activity activity) {

    }
}
