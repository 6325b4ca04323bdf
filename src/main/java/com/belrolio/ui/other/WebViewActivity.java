/*
 * Opens a single web page. startWebViewActivity packs the title and URL as intent extras. onCreate
 * puts the title in the app bar and passes the URL to a WebViewFragment as its "web_link"
 * argument. The app bar's back action finishes the activity.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.R;
import com.elderex.app.ui.other.WebViewFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.util.ThemeWidgetUtil;

/**
 * Shows one web page (help, FAQ, terms, a notification's link) under an app bar with the given
 * title.
 */
public class WebViewActivity extends AppCompatActivity {

    public static void startWebViewActivity(String title, String url, Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // These extra keys must match the ones read in onCreate.
        intent.putExtra("web_title", title);
        intent.putExtra("web_link", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        ThemeWidgetUtil.initStatusBarColor(this);

        final Activity activity = this;
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar_default);
        // A launch without the "web_title" extra gives a null title here.
        ThemeWidgetUtil.initAppBarDefault(appbar, getIntent().getStringExtra("web_title"), new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        }, this);

        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            Bundle args = new Bundle();
            args.putString("web_link", getIntent().getStringExtra("web_link"));
            fragment.setArguments(args);
            // getFragmentManager is the platform fragment manager, not the support one, so
            // WebViewFragment is a platform fragment here. The fresh-start check above keeps a
            // restored fragment from being duplicated.
            getFragmentManager().beginTransaction().replace(R.id.page_fragment_container, fragment).commit();
        }
    }
}
