// Stand-in for the Dagger-generated factory of AnalyticsModule.analyticsManager() (generated code the first commit lacks).
package com.nortafen.m2m.internal.di.modules;

import android.content.SharedPreferences;
import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsModule_AnalyticsManagerFactory implements Factory<AnalyticsManager> {
    private final AnalyticsModule module;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<SharedPreferences> localDataProvider;

    private AnalyticsModule_AnalyticsManagerFactory(AnalyticsModule module, Provider<Analytics> analyticsProvider, Provider<SharedPreferences> localDataProvider) {
        this.module = module;
        this.analyticsProvider = analyticsProvider;
        this.localDataProvider = localDataProvider;
    }

    @Override
    public AnalyticsManager get() {
        // Null from the module passes through here, unlike Dagger, which throws
        // NullPointerException for a non-@Nullable @Provides method.
        return module.analyticsManager(analyticsProvider.get(), localDataProvider.get());
    }

    public static AnalyticsModule_AnalyticsManagerFactory create(AnalyticsModule module, Provider<Analytics> analyticsProvider, Provider<SharedPreferences> localDataProvider) {
        return new AnalyticsModule_AnalyticsManagerFactory(module, analyticsProvider, localDataProvider);
    }
}
