// Stand-in for the M2M SDK's web view of its interstitial pages. No interstitial is available here.
package com.nortafen.m2m.internal.webview;

import android.content.Context;
import android.webkit.WebView;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import javax.inject.Inject;

public class M2MWebView extends WebView {
    @Inject
    AnalyticsManager analyticsManager;

    public M2MWebView(Context context) {
        super(context);
    }
}
