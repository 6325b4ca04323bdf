// Stand-in for Google Play services / Firebase (not served by any registry here): a plain device-side stand-in
// that lets the app run under Robolectric. Only the members the app calls.
// Performance monitoring is not recorded: the connection and its content are handed back as they are.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

public class FirebasePerfUrlConnection {
	public static Object instrument(Object connection) {
		return connection;
	}

	public static Object getContent(URL url) throws IOException {
		return url.getContent();
	}
}
