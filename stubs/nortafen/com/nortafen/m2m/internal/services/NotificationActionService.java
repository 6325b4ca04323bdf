// Stand-in for the M2M SDK's service that handles taps on its notifications. Its notifications come from the
// inMarket server, which is not here, so nothing starts it.
package com.nortafen.m2m.internal.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import javax.inject.Inject;

public class NotificationActionService extends Service {
    @Inject
    AnalyticsManager analyticsManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
