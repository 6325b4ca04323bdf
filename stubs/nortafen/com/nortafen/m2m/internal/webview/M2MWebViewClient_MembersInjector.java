// Stand-in for the Dagger-generated members injector of M2MWebViewClient (generated code the first commit lacks).
package com.nortafen.m2m.internal.webview;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class M2MWebViewClient_MembersInjector {
    public static void injectAnalyticsManager(M2MWebViewClient instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
