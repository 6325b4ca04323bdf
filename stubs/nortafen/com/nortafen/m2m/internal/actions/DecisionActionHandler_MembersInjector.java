// Stand-in for the Dagger-generated members injector of DecisionActionHandler (generated code the first commit lacks).
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

public final class DecisionActionHandler_MembersInjector {
    public static void injectAnalyticsManager(DecisionActionHandler instance, AnalyticsManager analyticsManager) {
        instance.analyticsManager = analyticsManager;
    }
}
