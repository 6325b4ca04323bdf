// Stand-in for the Dagger-generated members injector of PublisherPushActionHandler (generated code the first commit lacks).
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class PublisherPushActionHandler_MembersInjector {
    public static void injectAnalyticsManager(PublisherPushActionHandler instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
