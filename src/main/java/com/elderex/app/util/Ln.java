package com.elderex.app.util;

import android.util.Log;

/**
 * Debug logging under the app's tag; extra arguments are formatted into the message.
 */
public class Ln {
    private static final String TAG = "elderex";

    private Ln() {
    }

    public static int d(Object message, Object... args) {
        String msg = String.valueOf(message);
        // Without arguments the message is used as is, so a "%" in it is not read as a format
        // sign.
        if (args.length > 0) {
            msg = String.format(msg, args);
        }
        return Log.d(TAG, msg);
    }
}
