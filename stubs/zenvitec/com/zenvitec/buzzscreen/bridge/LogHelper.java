// Stand-in for the BuzzScreen SDK's (com.zenvitec, not served by any registry) bridge logger.
package com.zenvitec.buzzscreen.bridge;

import android.util.Log;

class LogHelper {
    private static String packageName = "";

    static void setPackageName(String name) {
        packageName = name;
    }

    static void d(String tag, String message) {
        Log.d(tag, "[" + packageName + "] " + message);
    }

    static void e(String tag, String message) {
        Log.e(tag, "[" + packageName + "] " + message);
    }
}
