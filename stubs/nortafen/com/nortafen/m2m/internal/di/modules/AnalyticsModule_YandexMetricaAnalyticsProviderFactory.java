// Stand-in for the Dagger-generated factory of AnalyticsModule.yandexMetricaAnalyticsProvider() (generated code the first commit lacks).
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import com.nortafen.m2m.internal.analytics.yandex.YandexMetricaAnalyticsProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsModule_YandexMetricaAnalyticsProviderFactory implements Factory<YandexMetricaAnalyticsProvider> {
    private final AnalyticsModule module;
    private final Provider<Context> appContextProvider;
    private final Provider<SharedPreferences> localDataProvider;
    private final Provider<ConnectivityManager> connectivityUtilsProvider;
    private final Provider<Boolean> debugUtilsProvider;

    private AnalyticsModule_YandexMetricaAnalyticsProviderFactory(AnalyticsModule module, Provider<Context> appContextProvider, Provider<SharedPreferences> localDataProvider, Provider<ConnectivityManager> connectivityUtilsProvider, Provider<Boolean> debugUtilsProvider) {
        this.module = module;
        this.appContextProvider = appContextProvider;
        this.localDataProvider = localDataProvider;
        this.connectivityUtilsProvider = connectivityUtilsProvider;
        this.debugUtilsProvider = debugUtilsProvider;
    }

    @Override
    public YandexMetricaAnalyticsProvider get() {
        // A null result from the module is returned as is in this stub, unlike Dagger's factories,
        // which throw NullPointerException when a non-@Nullable @Provides method returns null.
        return module.yandexMetricaAnalyticsProvider(appContextProvider.get(), localDataProvider.get(), connectivityUtilsProvider.get(), debugUtilsProvider.get());
    }

    public static AnalyticsModule_YandexMetricaAnalyticsProviderFactory create(AnalyticsModule module, Provider<Context> appContextProvider, Provider<SharedPreferences> localDataProvider, Provider<ConnectivityManager> connectivityUtilsProvider, Provider<Boolean> debugUtilsProvider) {
        return new AnalyticsModule_YandexMetricaAnalyticsProviderFactory(module, appContextProvider, localDataProvider, connectivityUtilsProvider, debugUtilsProvider);
    }
}
