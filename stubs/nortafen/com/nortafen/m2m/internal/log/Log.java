// Stand-in for the M2M SDK's log facade: writes to android.util.Log, with the publisher-facing (PUB_INFO) and
// Bluetooth (BT) channels the SDK and the app log on.
package com.nortafen.m2m.internal.log;

public class Log {
    public static final Channel PUB_INFO = new Channel();
    public static final Channel BT = new Channel();

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    public static class Channel {
        public void v(String tag, String msg) {
            android.util.Log.v(tag, msg);
        }

        public void d(String tag, String msg) {
            android.util.Log.d(tag, msg);
        }

        public void i(String tag, String msg) {
            android.util.Log.i(tag, msg);
        }

        public void e(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }
    }
}
