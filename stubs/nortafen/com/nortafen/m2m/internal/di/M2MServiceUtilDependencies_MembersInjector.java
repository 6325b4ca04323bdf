// Stand-in for the Dagger-generated members injector of M2MServiceUtilDependencies (generated code the first
// commit lacks).
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class M2MServiceUtilDependencies_MembersInjector {
    public static void injectAnalyticsManager(M2MServiceUtilDependencies instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
