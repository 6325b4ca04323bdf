// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) launcher of an ad's landing page.
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;

import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface;

import java.util.List;

public interface Launcher {
    enum Status { INVALID_URI, ACTIVITY_NOT_FOUND }

    interface LauncherEventListener {
        void onLandingSucceeded(Launcher launcher, LaunchInfo launchInfo);

        void onLandingFailed(Launcher launcher, LaunchInfo launchInfo, Status status);

        void onOtherAppLaunched(Launcher launcher, LaunchInfo launchInfo);
    }

    void launch(Context context, LaunchInfo launchInfo);

    void launch(Context context, LaunchInfo launchInfo, LauncherEventListener listener);

    void launch(Context context, LaunchInfo launchInfo, LauncherEventListener listener,
                List<Class<? extends BuzzAdJavascriptInterface>> javascriptInterfaces);
}
