/*
 * Runs an interstitial screen that shows a progress bar while an ad is prepared, driven from
 * outside through static hooks. startActivityReorder finishes any earlier screen, stores the
 * callback in a static field and launches this activity. onCreate then publishes itself as the
 * static instance and tells that callback it is ready. checkHideInprogressBar and
 * checkExitActivity act on the instance only while it is active. Exit reports to the callback that
 * startActivityReorder stored, then finishes the screen.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.ui.home.MainActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.util.ThemeWidgetUtil;

public class InMarketStaticActivity extends AppCompatActivity {

    /**
     * True from onCreate until onDestroy or checkExitActivity; the static hooks check it so they
     * skip a screen that has already left.
     */
    private boolean active;
    private static InMarketStaticActivity instance;
    private static IResponse response;

    /**
     * Told when the interstitial screen is ready for the ad and when it is done.
     */
    public interface IResponse {
        void onInMarketDone(Activity activity);
        void onSetReadyForInterstitial(Activity activity);
    }

    /**
     * Hands the instance to the callback before finishing it, then clears the instance so a second
     * call does nothing.
     */
    public static void checkExitActivity() {
        if (instance != null && instance.active) {
            response.onInMarketDone(instance);
            instance.finish();
            instance.active = false;
            instance = null;
        }
    }

    public static void checkHideInprogressBar() {
        if (instance != null && instance.active) {
            instance.setProgressVisible(false);
        }
    }

    /**
     * The callback is stored before launch so that the new screen's onCreate can report readiness
     * to it.
     */
    public static void startActivityReorder(Activity preActivity, IResponse inMarketResponse) {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
        response = inMarketResponse;
        Intent intent = new Intent(preActivity, InMarketStaticActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        preActivity.startActivity(intent);
    }


    /**
     * GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
     */
    private void setProgressVisible(boolean isVisible) {
        View view = findViewById(R.id.progress_bar_id);
        if (isVisible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.static_activity);
        active = true;
        // Published for the static hooks; cleared on exit, when the app bar is tapped, when a
        // new instance starts, or when this screen is destroyed.
        instance = this;
        ThemeWidgetUtil.initStatusBarColor(this);
        setProgressVisible(true);

        try {
            final Activity activity = this;
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_default);
            ThemeWidgetUtil.initAppBarDefault(appBarLayout, "InMarket Interstitial", new ThemeWidgetUtil.IAppBarResponse() {
                @Override
                public void onAppBarResponse() {
                    // A tap on the app bar returns to the main screen without calling
                    // onInMarketDone.
                    activity.finish();
                    MainActivity.startMainReorder(activity);
                    instance = null;
                }
            }, this);
        } catch (Exception e) {
            // A failure while setting up the app bar is only logged, so the ready callback below
            // still runs.
            CrashUtil.log(e);
        }

        // Skipped when no callback has ever been stored.
        if (response != null) {
            response.onSetReadyForInterstitial(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        // Clears the static only if it still points here, so a newer screen published by its own
        // onCreate is not dropped when this older one is destroyed later.
        if (instance == this) {
            instance = null;
        }
    }
}
