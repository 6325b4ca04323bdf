/*
 * Hosts a two-page ViewPager, Redeem at position 0 and My Rewards at position 1, tied to a
 * TabLayout, and exposes which page is current and whether the activity is resumed so its
 * fragments can decide when to fetch or show dialogs. The starting page comes from the rewards_tab
 * extra that startRewardsActivity sets. When the user moves to a page, the pager listener asks
 * that page's live fragment to fetch or reload and records the day the page was viewed. The pager
 * adapter keeps a position-to-fragment map so the listener can reach those live instances.
 */
package com.elderex.app.ui.rewards;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.ui.other.SignInActivity;
import com.belrolio.ui.other.ContainerLibActivity;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.ViewUtil;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ThemeWidgetUtil;

/**
 * <code>RewardsActivity</code>
 * Hosts the Redeem and My Rewards tabs.
 */
public class RewardsActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private RewardsPagerAdapter pagerAdapter;

    /**
     * Position of the page last applied; read by isRedeemPage and isRewardsPage.
     */
    private int currentTab;
    /**
     * False while onCreate applies the starting tab, so onPageSelected ignores that change.
     */
    private boolean tabSetupDone;
    /**
     * Set in onResume and cleared in onPause; exposed through getIsRunning.
     */
    private boolean isResumed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftcard_rewards_activity);

        AudioUtil.requestLoadSFX(this);
        ThemeWidgetUtil.initStatusBarColor(this);
        ThemeWidgetUtil.initAppBarWithTitle(getString(R.string.appbar_rewards), R.id.tabanim_toolbar, this);

        pagerAdapter = new RewardsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(createPageChangeListener());

        tabLayout = ThemeWidgetUtil.initTabLayout(R.id.tab_layout, this, viewPager,
                getString(R.string.tabbar_rewards_redeem),
                getString(R.string.tabbar_rewards_my_rewards));

        // Falls back to the Redeem page when the extra is absent.
        currentTab = getIntent().getIntExtra("rewards_tab", 0);
        markTabViewDate(currentTab, this);

        // The flag is lowered around setCurrentItem so the listener neither fetches nor marks the
        // date a second time; the starting tab was already marked above, and the Redeem fragment
        // fetches from its own onResume.
        tabSetupDone = false;
        viewPager.setCurrentItem(currentTab);
        tabLayout.getTabAt(currentTab).select();
        tabSetupDone = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Keeps the tab indicator following the finger during a swipe.
                tabLayout.setScrollPosition(position, positionOffset, true);
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    if (tabSetupDone) {
                        currentTab = position;
                        tabLayout.getTabAt(position).select();
                        markTabViewDate(currentTab, RewardsActivity.this);

                        // The casts rely on the adapter's fixed layout, 0 being a
                        // RedeemMainFragment and 1 a MyRewardsMainFragment. If the fragment is not
                        // cached yet, the resulting exception is caught below and logged.
                        switch (position) {
                            case 0: {
                                RedeemMainFragment fragRedeem =
                                        (RedeemMainFragment) pagerAdapter.getCachedFragment(position);
                                fragRedeem.handleFetchGiftCards();
                                break;
                            }
                            case 1: {
                                MyRewardsMainFragment fragMyCards =
                                        (MyRewardsMainFragment) pagerAdapter.getCachedFragment(position);
                                fragMyCards.reloadPage();
                                break;
                            }
                            default: {

                            }
                        }
                    }
                }
                catch (Exception e) {
                    CrashUtil.log(e);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.rewards_nav, menu);
        ViewUtil.handleVisibilitySignInAndUp(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_signin: {
                SignInActivity.startActivityReorder(SignInRequest.SignInType.INSESSION, this, null, null);
                return true;
            }

            case R.id.action_signup: {
                MyUtil.startSignupActivity(this);
                return true;
            }

            case R.id.action_settings: {
                ContainerLibActivity.startFragSettings(this);
                return true;
            }

            case android.R.id.home: {
                // Returns whatever ViewUtil reports rather than always true.
                return ViewUtil.optionReturnBack(this);
            }

            case R.id.action_help: {
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.HELP_MAIN, this);
                return true;
            }

            case R.id.action_rewards_info: {
                RewardsContainerActivity.startRewardsInfo(this);
                return true;
            }
        }

        // Unhandled ids fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    public boolean isRewardsPage() {
        return currentTab == 1;
    }

    public boolean isRedeemPage() { return currentTab == 0; }

    /**
     * Used by RedeemMainFragment to offer the first-time dialog only while this activity is
     * resumed.
     */
    public boolean getIsRunning() { return isResumed; }

    /**
     * A <code>FragmentStatePagerAdapter</code>
     */
    private class RewardsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds each page's fragment from instantiateItem until destroyItem, so getCachedFragment
         * returns null for a page the pager has released.
         */
        private SparseArray<Fragment> fragmentCache;

        public RewardsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentCache = new SparseArray<>();
        }

        /**
         * Just create the fragment if it hasn't been created before. Do not cache the fragment.
         */
        @Override
        public Fragment getItem(int position) {
            // Only positions 0 and 1 are requested, since getCount is 2.
            switch (position) {
                case 0:
                    return new RedeemMainFragment();
                case 1:
                    return new MyRewardsMainFragment();
                default:
                    return null;
            }
        }

        /**
         * Save reference to the created fragment. Note the <code>super</code> already handle returning
         * cached fragments.
         * @param container view where this fragment attach to
         * @param position tab/fragment position
         * @return cached fragment
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, createdFragment);
            return createdFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getCachedFragment(int position) {
            return fragmentCache.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // destroying and recreating it.
            return POSITION_NONE; //this will force recreate the view
        }
    }

    private static void markTabViewDate(int index, Activity activity) {
        // Stores today's calendar date under the page's key when differentCalendarDate reports a
        // change, so the saved value is the last day that page was shown; other indexes do
        // nothing.
        if (index==0) {
            boolean diffDate = SharedPrefString.differentCalendarDate(SharedPrefString.StringKey.VIEW_DATE_REDEEMPOINTS, activity);

            if (diffDate) {
                 SharedPrefString.setCurrentCalendar(SharedPrefString.StringKey.VIEW_DATE_REDEEMPOINTS, activity);
            }
        }
        else if (index==1) {
            boolean diffDate = SharedPrefString.differentCalendarDate(SharedPrefString.StringKey.VIEW_DATE_REWARDS, activity);

            if (diffDate) {
                SharedPrefString.setCurrentCalendar(SharedPrefString.StringKey.VIEW_DATE_REWARDS, activity);
            }
        }
    }

    @Override
    protected void onDestroy() {
        AudioUtil.requestUnloadSFX(this);
        super.onDestroy();
    }

    /**
     * Starts this activity with the view pager set to the given tab.
     */
    public static void startRewardsActivity(int tab, Activity activity) {
        Intent intent = new Intent(activity, RewardsActivity.class);
        // CLEAR_TOP removes activities above an existing instance in the task instead of stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("rewards_tab", tab);
        activity.startActivity(intent);
    }
}
