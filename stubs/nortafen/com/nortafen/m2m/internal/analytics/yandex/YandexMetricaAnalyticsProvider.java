// Stand-in for the M2M SDK's Yandex Metrica analytics provider. Yandex Metrica is not here: events are not
// sent, and its page script only reports its state (YandexWebAppInterface).
package com.nortafen.m2m.internal.analytics.yandex;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.nortafen.m2m.internal.log.Log;

public class YandexMetricaAnalyticsProvider {
    private boolean scriptIsReady;
    private boolean initializationIsFinished;

    public YandexMetricaAnalyticsProvider(Context appContext, SharedPreferences localData,
                                          ConnectivityManager connectivityUtils, Boolean debug) {
    }

    public void setScriptIsReady() {
        scriptIsReady = true;
    }

    public void setInitializationIsFinished() {
        initializationIsFinished = true;
    }

    public void reportEvent(String name) {
        Log.v("inmarket.YandexMetrica", "event " + name + " not sent: no Yandex Metrica here");
    }
}
