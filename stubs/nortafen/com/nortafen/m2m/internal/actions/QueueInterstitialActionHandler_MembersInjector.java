// Stand-in for the Dagger-generated members injector of QueueInterstitialActionHandler (generated code the first commit lacks).
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class QueueInterstitialActionHandler_MembersInjector {
    public static void injectAnalyticsManager(QueueInterstitialActionHandler instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
