// Stand-in for Firebase Performance's URL-connection instrumentation (not served by any registry): no
// performance data is collected here, so a connection is handed back as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
