/*
 * Serves as the JavaScript bridge for M2MWebView. postMessage parses a JSON message and sends a
 * non-empty url to callUri, which gives it to the view's WebViewClient as if navigation had been
 * requested.
 */
package com.nortafen.m2m.internal.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class M2MJsInterface {
    private M2MWebView webView = null;

    M2MJsInterface(M2MWebView view) {
        this.webView = view;
    }

    @JavascriptInterface
    public void callUri(final String uriString) {
        // JavascriptInterface methods are called off the UI thread, so the WebViewClient call is
        // posted to the main looper.
        Handler mainHandler = new Handler(Looper.getMainLooper());

        Runnable myRunnable = () -> webView.getWebViewClient().shouldOverrideUrlLoading(webView, uriString);

        mainHandler.post(myRunnable);
    }

    @JavascriptInterface
    public void postMessage(String jsonMessage) {
        try {
            JSONObject jo = new JSONObject(jsonMessage);
            // optString returns an empty string when url is absent, so such messages are ignored.
            // Malformed JSON is only logged.
            if (jo.optString("url").length() > 0) {
                callUri(jo.optString("url"));
            }
        } catch (JSONException e) {
            Log.e("inmarket..M2MJsInterface", "Unable to parse " + jsonMessage, e);
        }
    }
}
