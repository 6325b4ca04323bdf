package unnamed;

import android.app.Activity;

import com.elderex.app.sdk.AppsFlyerUtil;

/**
 * Starts AppsFlyer tracking once it runs on the main thread.
 */
public class AppsFlyerInitRunnable implements Runnable {
    private final String isoDate;
    private final Activity act;

    /**
     * The activity is held until run, which is meant for the main thread.
     */
    public AppsFlyerInitRunnable(String isoDate, Activity act) {
        this.isoDate = isoDate;
        this.act = act;
    }

    @Override
    public void run() {
        // isoDate is passed on unchanged.
        AppsFlyerUtil.initializeTracking(isoDate, act);
    }
}
