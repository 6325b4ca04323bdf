// Stand-in for the M2M SDK's client of its web view, which opens the links its pages call.
package com.nortafen.m2m.internal.webview;

import android.webkit.WebViewClient;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import javax.inject.Inject;

public class M2MWebViewClient extends WebViewClient {
    @Inject
    AnalyticsManager analyticsManager;
}
