/*
 * Shows EarningHistoryFragment in the shared container layout under an app bar titled with the
 * username and the earnings history label. startActivityReorder sets a static response so the
 * empty page's button can reach the caller. A fragment lifecycle callback wires that button each
 * time the fragment's view is created. A click reports onGotoBonusPage and then closes the page.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.AppBarLayout;
import com.elderex.app.R;
import com.elderex.app.ui.fragment.EarningHistoryFragment;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ThemeWidgetUtil;

/**
 * The user's earnings history (EarningHistoryFragment) under an app bar titled with the username.
 * The empty page's button leads to the bonus page through the response.
 */
public class EarningHistoryActivity extends AppCompatActivity {

    /**
     * Called when the empty page's button is pressed, just before this page finishes.
     */
    public interface IResponse {
        void onGotoBonusPage();
    }

    /**
     * Held statically because an Intent cannot carry it; set on each launch.
     */
    private static IResponse historyResponse;

    /**
     * REORDER_TO_FRONT brings a running instance forward instead of creating a new one, so
     * onCreate may not run again, but the response is replaced first either way.
     */
    public static void startActivityReorder(Activity activity, IResponse response) {
        historyResponse = response;
        Intent intent = new Intent(activity, EarningHistoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        ThemeWidgetUtil.initStatusBarColor(this);

        final Activity activity = this;
        // Joins displayUsername and the localized label with " - ", so "user1" gives "user1 - "
        // followed by the label.
        String titleMsg = LibSharedPrefJson.getUserInfo(this).displayUsername + " - " + LocStringUtil.getLocString0(R.string.profile_earnings_history, this);
        ThemeWidgetUtil.initAppBarDefault((AppBarLayout) findViewById(R.id.appbar_default), titleMsg, new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        }, this);

        // The empty page's button is bound once the fragment has built its view.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedState) {
                // Expects each fragment view created by this activity's manager to contain
                // generic_empty_button.
                v.findViewById(R.id.generic_empty_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        // The null check covers a launch that did not go through
                        // startActivityReorder or that passed a null response.
                        if (historyResponse != null) {
                            historyResponse.onGotoBonusPage();
                        }
                        activity.finish();
                    }
                });
            }
        }, false);
        // The callback is registered before this check, so it also wires the view of a fragment
        // restored after recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.page_fragment_container, new EarningHistoryFragment()).commit();
        }
    }
}
