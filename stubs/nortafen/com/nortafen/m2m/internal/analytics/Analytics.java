// Stand-in for the M2M SDK's analytics: sends an event to each provider turned on (only Yandex Metrica is
// known, and it is a stand-in that sends nothing).
package com.nortafen.m2m.internal.analytics;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.yandex.YandexMetricaAnalyticsProvider;

import java.util.List;

public class Analytics {
    private final YandexMetricaAnalyticsProvider yandexMetricaAnalyticsProvider;
    private final AbTestsManager abTestsManager;

    public Analytics(YandexMetricaAnalyticsProvider yandexMetricaAnalyticsProvider, AbTestsManager abTestsManager) {
        this.yandexMetricaAnalyticsProvider = yandexMetricaAnalyticsProvider;
        this.abTestsManager = abTestsManager;
    }

    public void fireEvent(String name, List<String> providers) {
        if (providers.contains("yandex")) {
            yandexMetricaAnalyticsProvider.reportEvent(name);
        }
    }
}
