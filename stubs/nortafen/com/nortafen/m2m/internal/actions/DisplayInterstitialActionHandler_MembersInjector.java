// Stand-in for the Dagger-generated members injector of DisplayInterstitialActionHandler (generated code the first commit lacks).
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class DisplayInterstitialActionHandler_MembersInjector {
    public static void injectAnalyticsManager(DisplayInterstitialActionHandler instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
