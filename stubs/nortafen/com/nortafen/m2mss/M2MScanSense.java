// Stand-in for the M2M ScanSense (in-store product scanner) SDK, which the first commit lacks: this device has no
// scan locations, no products and no scanner, so the lists it answers are empty and a scan fails.
package com.nortafen.m2mss;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class M2MScanSense {

	private M2MScanSense() {
	}

	public static void requestScanLocations(Context context, String publisherUserId, M2MScanSenseListener listener) {
		listener.onAvailableScanLocations(new JSONArray());
	}

	public static void requestProducts(String publisherUserId, String category, M2MScanSenseListener listener) {
		listener.onAvailableProducts(category, new JSONArray());
	}

	public static void showScanner(Activity activity, JSONObject location, JSONObject product, M2MScanSenseListener listener) {
		JSONObject errorMessage = new JSONObject();
		try {
			errorMessage.put("error", new JSONObject().put("error_message", "No scanner on this device"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onFailedScan("", product, errorMessage);
	}

	public static void dismissScanner() {
	}
}
