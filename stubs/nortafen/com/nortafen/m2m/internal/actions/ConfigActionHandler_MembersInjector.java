// Stand-in for the Dagger-generated members injector of ConfigActionHandler (generated code the first commit lacks).
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.Analytics;

public final class ConfigActionHandler_MembersInjector {
    public static void injectAnalytics(ConfigActionHandler instance, Analytics analytics) {
        instance.analytics = analytics;
    }
}
