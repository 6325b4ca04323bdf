// Stand-in for the M2M SDK's service helper. The SDK's own work needs the inMarket server and the beacon and
// geofence hardware, neither of which is here: the service starts and reports to its listeners, and finds no
// beacons, geofences, check-in locations, pushes or ads.
package com.nortafen.m2m.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies;
import com.nortafen.m2m.internal.log.Log;

public class M2MServiceUtil {
    private static final String logTag = "inmarket." + M2MServiceUtil.class.getSimpleName();

    private static M2MServiceUtilDependencies dependencies;
    // the application whose activities are counted; a new one (a new process) starts at none
    private static Application lifecycleApplication;

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences("m2m_prefs", Context.MODE_PRIVATE);
    }

    public static void initialise(Context context, boolean startService) {
        dependencies = new M2MServiceUtilDependencies();
        ComponentManager.instance.getAppComponent(context).inject(dependencies);
        if (startService && !M2MSvcConfig.instance(context).isStopped()) {
            startM2MService(context);
        }
    }

    /**
     * Counts the started activities into State, which tells whether the app is in the foreground.
     */
    public static synchronized void addActivityLifecycleCallback() {
        Application application = (Application) State.singleton().getContext().getApplicationContext();
        if (lifecycleApplication == application) {
            return;
        }
        State.singleton().startedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                State.singleton().startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                State.singleton().startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        lifecycleApplication = application;
    }

    public static void validateConfig(Context context) {
        if (M2MSvcConfig.instance(context).getNotificationDrawableId() == 0) {
            Log.PUB_INFO.e("inmarket.M2M", "No notification drawable set: call M2MBeaconMonitor.setNotificationDrawableId()");
        }
    }

    public static void startM2MService(Context context) {
        Log.PUB_INFO.i("inmarket.M2M", "M2M service started: no beacons or geofences on this device");
        State.singleton().getListenerManager().onStartM2MService();
    }

    /**
     * The publisher init asks the inMarket server for decisions; without it the decision data stays empty.
     */
    public static void doInit(Context context) {
        Log.v(logTag, "doInit(" + State.singleton().getReason() + ") - no inMarket server, so no decision data");
    }

    public static void manualCheckin(String storeId) {
        Log.PUB_INFO.i("inmarket.M2M", "No check-in opportunity " + storeId + " without the inMarket server");
    }

    public static void getAvailableCheckinLocations() {
        Log.PUB_INFO.i("inmarket.M2M", "No check-in locations without the inMarket server");
    }

    /**
     * M2M pushes come from the inMarket server only, so no push is one.
     */
    public static boolean handlePushMessage(Intent intent) {
        return false;
    }

    public static void showFlexibleMomentsAd(String tag) {
        Log.PUB_INFO.i("inmarket.M2M", "No flexible moments ad available for " + tag);
    }

    /**
     * A component woken before M2MBeaconMonitor.initApplication() skips its work.
     */
    public static boolean handleServiceNotInitialized(Context context, Class<?> component, String method) {
        Log.PUB_INFO.e("inmarket.M2M", component.getSimpleName() + "." + method + "() before M2MBeaconMonitor.initApplication(); skipped");
        return true;
    }
}
