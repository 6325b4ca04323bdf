/*
 * Fetches the InMarket product list for a category and reports it through a callback listener.
 * fetchProducts stores the listener, signals onStartService, resets responseInfo and hands the
 * shared scanListener to InMarketUtil. onAvailableProducts turns the array into
 * InMarketProductData items and calls onSuccess, and onFailedScan calls onFail with the error
 * text. The remaining callbacks only log or defer to the base listener.
 */
package com.elderex.app.http_request;

import android.content.Context;

import com.elderex.app.sdk.InMarketUtil;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2mss.M2MScanSenseListener;
import com.belrolio.model.InMarketProductData;
import com.belrolio.model.UserLibInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InMarketProductRequest {
  private ResponseInfo responseInfo;
  private IRequestResponse responseListener;

  public interface IRequestResponse {
    void onStartService();

    void onSuccess(ResponseInfo responseInfo);

    void onFail(String error);
  }


  public static class ResponseInfo {
    public ArrayList<InMarketProductData> productList;
  }


  /**
   * Each call replaces the listener and responseInfo fields, so results of an earlier pending
   * fetch reach whichever listener was registered last.
   */
  public void fetchProducts(UserLibInfo userLibInfo, String category, IRequestResponse responseListener,
                            Context context) {
    this.responseListener = responseListener;
    this.responseListener.onStartService();
    responseInfo = new ResponseInfo();
    InMarketUtil.requestProducts(userLibInfo, category, scanListener);
  }
  private M2MScanSenseListener scanListener = new M2MScanSenseListener() {

    @Override
    public void onFailedScan(String apiKey, JSONObject scanData, JSONObject errorMessage) {
      Log.PUB_INFO.i("inmarket.M2M", "Failed Scanning error: " + errorMessage.toString() + " for: " + scanData.toString());
      responseListener.onFail(errorMessage.toString());
    }

    @Override
    public void onSuccessfulScan(String apiKey, JSONObject scanData) {
      Log.PUB_INFO.i("inmarket.M2M", "Successfully scanned " + scanData.toString());
    }


    @Override
    public void didShowScanner() {
      Log.PUB_INFO.i("inmarket.M2M", "Showing Scanner ");
    }

    @Override
    public void onScanSenseDismissed() {
      Log.PUB_INFO.i("inmarket.M2M", "ScanSense Dismissed");
    }

    @Override
    public void onAvailableProducts(String category, JSONArray products) {

      // The category argument is not compared with the requested one, so whatever array arrives
      // becomes productList.
      responseInfo.productList = InMarketProductData.parseDataList(products);
      responseListener.onSuccess(responseInfo);
      Log.v("inmarket.M2M", "Available Products: " + products.toString());
    }

    @Override
    public void onAvailableScanLocations(JSONArray jsonArray) {
      // Scan-location results are ignored here; only the base listener's handling runs.
      super.onAvailableScanLocations(jsonArray);

    }
  };


}
