// Stand-in for the Dagger-generated factory of AnalyticsModule.analytics() (generated code the first commit lacks).
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.yandex.YandexMetricaAnalyticsProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsModule_AnalyticsFactory implements Factory<Analytics> {
    private final AnalyticsModule module;
    private final Provider<YandexMetricaAnalyticsProvider> yandexMetricaAnalyticsProviderProvider;
    private final Provider<AbTestsManager> abTestsManagerProvider;

    private AnalyticsModule_AnalyticsFactory(AnalyticsModule module, Provider<YandexMetricaAnalyticsProvider> yandexMetricaAnalyticsProviderProvider, Provider<AbTestsManager> abTestsManagerProvider) {
        this.module = module;
        this.yandexMetricaAnalyticsProviderProvider = yandexMetricaAnalyticsProviderProvider;
        this.abTestsManagerProvider = abTestsManagerProvider;
    }

    @Override
    public Analytics get() {
        // A null result from the module is returned as is in this stub, unlike Dagger, which
        // throws NullPointerException when a non-@Nullable @Provides method returns null.
        return module.analytics(yandexMetricaAnalyticsProviderProvider.get(), abTestsManagerProvider.get());
    }

    public static AnalyticsModule_AnalyticsFactory create(AnalyticsModule module, Provider<YandexMetricaAnalyticsProvider> yandexMetricaAnalyticsProviderProvider, Provider<AbTestsManager> abTestsManagerProvider) {
        return new AnalyticsModule_AnalyticsFactory(module, yandexMetricaAnalyticsProviderProvider, abTestsManagerProvider);
    }
}
