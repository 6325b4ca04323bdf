// Stand-in for the Dagger-generated members injector of NotificationActionService (generated code the first
// commit lacks).
package com.nortafen.m2m.internal.services;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class NotificationActionService_MembersInjector {
    public static void injectAnalyticsManager(NotificationActionService instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
