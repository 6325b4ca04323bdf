/*
 * Asks the InMarket SDK helper for scan locations and reports the outcome through a callback
 * listener. fetchScanLocations stores the caller's listener, signals onStartService, resets
 * responseInfo and passes the shared scanListener to InMarketUtil. The answer arrives later on
 * that listener: a location array becomes onSuccess and a failed scan becomes onFail with the
 * error text, while the other callbacks only log.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.sdk.InMarketUtil;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2mss.M2MScanSenseListener;
import com.belrolio.model.InMarketLocationData;
import com.belrolio.model.UserLibInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InMarketLocationRequest {
  private ResponseInfo responseInfo;
  private IRequestResponse responseListener;

  public interface IRequestResponse {
    void onStartService();

    void onSuccess(ResponseInfo responseInfo);

    void onFail(String error);
  }


  public static class ResponseInfo {
    public ArrayList<InMarketLocationData> locList;
  }

  /**
   * The listener and responseInfo live in fields shared by every call. Starting a second fetch
   * before the first answers therefore sends any late callback from the first to the second
   * listener.
   */
  public void fetchScanLocations(UserLibInfo userLibInfo, IRequestResponse responseListener,
                                 Context context) {
    this.responseListener = responseListener;
    this.responseListener.onStartService();
    responseInfo = new ResponseInfo();
    InMarketUtil.requestScanLocations(userLibInfo, scanListener, context);
  }

  private M2MScanSenseListener scanListener = new M2MScanSenseListener() {

    @Override
    public void onFailedScan(String apiKey, JSONObject scanData, JSONObject errorMessage) {
      Log.PUB_INFO.i("inmarket.M2M", "Failed Scanning " +
          "error: " + errorMessage.toString() + " for: " + scanData.toString());
      responseListener.onFail(errorMessage.toString());
    }

    @Override
    public void onSuccessfulScan(String apiKey, JSONObject scanData) {
      Log.PUB_INFO.i("inmarket.M2M", "Successfully scanned "
          + scanData.toString());
    }


    @Override
    public void didShowScanner() {
      Log.PUB_INFO.i("inmarket.M2M", "Showing Scanner ");
    }

    @Override
    public void onScanSenseDismissed() {
      Log.PUB_INFO.i("inmarket.M2M", "ScanSense " +
          "Dismissed");
    }

    @Override
    public void onAvailableProducts(String s, JSONArray jsonArray) {
      Log.v("inmarket.M2M", "Available" +
          " Products: " + jsonArray.toString());
    }

    // Parses the raw array into InMarketLocationData items and hands the listener the same
    // responseInfo object that fetchScanLocations created.
    @Override
    public void onAvailableScanLocations(JSONArray jsonArray) {
      super.onAvailableScanLocations(jsonArray);
      responseInfo.locList = InMarketLocationData.parseDataList(jsonArray);
      responseListener.onSuccess(responseInfo);
    }

  };
}
