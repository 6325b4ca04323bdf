/*
 * Exposes two methods to WebView JavaScript. Each one forwards the page's ready or
 * initialization-finished signal directly to the analytics provider.
 */
package com.nortafen.m2m.internal.analytics.yandex;

import android.webkit.JavascriptInterface;

public class YandexWebAppInterface {
    private YandexMetricaAnalyticsProvider provider;

    public YandexWebAppInterface(YandexMetricaAnalyticsProvider provider) {
        this.provider = provider;
    }

    @JavascriptInterface
    public void setScriptIsReady() {
        provider.setScriptIsReady();
    }

    @JavascriptInterface
    public void setInitializationIsFinished() {
        provider.setInitializationIsFinished();
    }
}
