package com.belrolio.util;

import android.content.Context;

import com.belrolio.R;

/**
 * Localized texts: a plain look-up of the app's string resources.
 */
public class LocStringUtil {

    private LocStringUtil() {}

    /**
     * The resource's text as it stands; placeholders are not filled.
     */
    public static String getLocString0(int stringId, Context context) {
        return context.getString(stringId);
    }

    /**
     * The string resource is a format string; the args fill its placeholders.
     */
    public static String getLocStringArgs(int stringId, Context context, Object... args) {
        return context.getString(stringId, args);
    }

    /**
     * The text for a failed authentication.
     */
    public static String getErrorAuthFailed(Context context) {
        return getLocString0(R.string.error_auth_failed, context);
    }

    /**
     * Also shown by RequestUtil.parseErrorData when a request brings back no body.
     */
    public static String getErrorGeneralConnection(Context context) {
        return getLocString0(R.string.error_general_connection, context);
    }
}
