// Stand-in for the listener of the M2M ScanSense (product scanner) SDK, which the first commit lacks.
// Scan results, scan locations and products reach the app through its subclasses.
package com.nortafen.m2mss;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class M2MScanSenseListener {

    public abstract void onFailedScan(String apiKey, JSONObject scanData, JSONObject errorMessage);

    public abstract void onSuccessfulScan(String apiKey, JSONObject scanData);

    public abstract void didShowScanner();

    public abstract void onScanSenseDismissed();

    public void onAvailableProducts(String category, JSONArray products) {
    }

    public void onAvailableScanLocations(JSONArray locations) {
    }
}
