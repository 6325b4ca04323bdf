// Stand-in for the Dagger-generated members injector of M2MWebView (generated code the first commit lacks).
package com.nortafen.m2m.internal.webview;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class M2MWebView_MembersInjector {
    public static void injectAnalyticsManager(M2MWebView instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
