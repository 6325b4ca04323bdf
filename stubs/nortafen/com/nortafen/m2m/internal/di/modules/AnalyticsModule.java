// Stand-in for the M2M SDK's Dagger module of analytics objects.
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.yandex.YandexMetricaAnalyticsProvider;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AnalyticsModule {

    @Provides
    @Singleton
    YandexMetricaAnalyticsProvider yandexMetricaAnalyticsProvider(Context appContext, SharedPreferences localData,
                                                                  ConnectivityManager connectivityUtils, Boolean debugUtils) {
        return new YandexMetricaAnalyticsProvider(appContext, localData, connectivityUtils, debugUtils);
    }

    @Provides
    @Singleton
    Analytics analytics(YandexMetricaAnalyticsProvider yandexMetricaAnalyticsProvider, AbTestsManager abTestsManager) {
        return new Analytics(yandexMetricaAnalyticsProvider, abTestsManager);
    }

    @Provides
    @Singleton
    AnalyticsManager analyticsManager(Analytics analytics, SharedPreferences localData) {
        return new AnalyticsManager(analytics, localData);
    }
}
