package com.belrolio.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.belrolio.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Status bar colours and the app bars (layout appbar_default: an AppBarLayout holding the toolbar
 * "toolbar"; the home bar also shows the points in "appbar_points").
 */
public class ThemeWidgetUtil {

    private ThemeWidgetUtil() {}

    public interface IAppBarResponse {
        void onAppBarResponse();
    }

    //region Status bar

    public static void initStatusBarColor(Activity activity) {
        initStatusBarColorCustom(activity, ContextCompat.getColor(activity, R.color.status_bar_color));
    }

    public static void initStatusBarColorCustom(Activity activity, int color) {
        // Replaces the window's current status bar colour, alpha included.
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * A colour given as hex text, e.g. "#FF9900".
     */
    public static void setStatusBarColor(String colorHex, Activity activity) {
        // Color.parseColor takes #RRGGBB or #AARRGGBB and throws IllegalArgumentException for
        // anything else.
        initStatusBarColorCustom(activity, Color.parseColor(colorHex));
    }

    /**
     * A colour given as an int, e.g. 0xFFFF9900.
     */
    public static void setStatusBarColor(int color, Activity activity) {
        // The int must include alpha: 0xFF9900 without the leading FF would be fully transparent.
        initStatusBarColorCustom(activity, color);
    }

    public static void hideStatusBar(Activity activity) {
        // Applies to this activity's window only.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //endregion

    //region App bar

    /**
     * The title, and a back arrow that calls the response.
     */
    public static void initAppBarDefault(AppBarLayout appBarLayout, String title, final IAppBarResponse response, Activity activity) {
        // The toolbar with id "toolbar" must be inside appBarLayout, or the next line throws
        // NullPointerException.
        Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The response decides what the back arrow does; nothing else is done here.
                response.onAppBarResponse();
            }
        });
    }

    /**
     * The home tab's bar: the points balance, which calls the response when tapped. Its toolbar
     * becomes the activity's action bar, so the options menu of the tab is rebuilt.
     */
    public static void initAppBarMainHome(AppBarLayout appBarLayout, String pointsStr, final IAppBarResponse response, Activity activity) {
        // The layout must contain appbar_points inside appBarLayout.
        TextView pointsView = appBarLayout.findViewById(R.id.appbar_points);
        pointsView.setText(pointsStr);
        pointsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.onAppBarResponse();
            }
        });
        // The activity must be an AppCompatActivity. Its theme must not supply its own action bar,
        // or setSupportActionBar throws IllegalStateException.
        Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
    }

    /**
     * The other tabs' bar: the title; its toolbar becomes the activity's action bar.
     */
    public static void initAppBarMainOther(AppBarLayout appBarLayout, String title, Activity activity) {
        Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
        // The title is set on the toolbar before it becomes the action bar.
        toolbar.setTitle(title);
        ((AppCompatActivity) activity).setSupportActionBar(toolbar);
    }

    /**
     * The toolbar becomes the activity's action bar.
     */
    public static void initAppBarWithTitle(String title, int toolbarId, AppCompatActivity activity) {
        Toolbar toolbar = activity.findViewById(toolbarId);
        toolbar.setTitle(title);
        activity.setSupportActionBar(toolbar);
    }

    public static void setAppBarBgColor(String colorHex, Activity activity) {
        // Screens without appbar_default are skipped quietly.
        View appBar = activity.findViewById(R.id.appbar_default);
        if (appBar != null) {
            appBar.setBackgroundColor(Color.parseColor(colorHex));
        }
    }

    public static void setAppBarBgColor(int color, Activity activity) {
        View appBar = activity.findViewById(R.id.appbar_default);
        if (appBar != null) {
            appBar.setBackgroundColor(color);
        }
    }

    /**
     * Each call adds one more item to the toolbar's menu.
     */
    public static void addAppBarRightSettingsIcon(AppBarLayout appBarLayout, Activity activity, final View.OnClickListener listener) {
        final Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().add(Menu.NONE, R.id.appbar_settings, Menu.NONE, R.string.appbar_settings);
        item.setIcon(R.drawable.icon_settings);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // This listener receives every menu item of the toolbar, not only settings, and replaces
        // any earlier one. The click is reported with the toolbar as its view.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                listener.onClick(toolbar);
                return true;
            }
        });
    }

    /**
     * A search field in the toolbar, with a back arrow that calls the response.
     */
    public static SearchView initAppBarSearchView(AppBarLayout appBarLayout, IAppBarResponse response, Activity activity) {
        // Null title: the search field takes the place of the title.
        initAppBarDefault(appBarLayout, null, response, activity);
        Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
        SearchView searchView = new SearchView(activity);
        // Fills the toolbar's width after the back arrow.
        toolbar.addView(searchView, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        return searchView;
    }

    //endregion

    /**
     * One tab per page of the pager, named by tabTitles in order.
     */
    public static TabLayout initTabLayout(int tabLayoutId, Activity activity, ViewPager viewPager, String... tabTitles) {
        TabLayout tabLayout = activity.findViewById(tabLayoutId);
        // setupWithViewPager builds one tab per page from the pager's adapter, so the pager needs
        // its adapter before this call.
        tabLayout.setupWithViewPager(viewPager);
        // Stops at the shorter of titles and tabs; extra titles are ignored and extra tabs keep
        // the pager's titles.
        for (int i = 0; i < tabTitles.length && i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
        return tabLayout;
    }
}
