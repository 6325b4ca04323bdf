/*
 * Runs the main screen as three tabs (home, bonus, rewards) behind a bottom navigation bar. Each
 * tab keeps one fragment, added once to a shared container, and tabs are switched by showing one
 * fragment and hiding the others. Tab metadata (page type, nav item id, fragment tag, factory)
 * comes from a static EnumMap. User taps and programmatic `setSelectedItemId` calls go through the
 * selection listener, which updates the app bar and runs switchToPage. Static fields hold the
 * current page, fragment, fragment manager, nav view and a pending page, so the static
 * `startMain*` helpers and the response objects published to `LibResponseUtil` can steer this
 * screen. A requested tab is applied in onStart. The activity also colours the system bars, asks
 * for confirmation on back, and initializes several SDKs with the stored user info.
 */
package com.elderex.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.belrolio.core.LibDefines;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.localcache.DbBonusPage;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.model.UserLibInfo;
import com.elderex.app.model.VideoPriority;
import com.belrolio.sdk.PrivonorUtil;
import com.elderex.app.sdk.AppLovinUtil;
import com.belrolio.sdk.FentaVioUtil;
import com.belrolio.sdk.FyberWallUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.sdk.MyChipsSDKUtil;
import com.elderex.app.sdk.SDKUtil;
import com.belrolio.sdk.UnityAdsUtil;
import com.elderex.app.ui.bonus.BonusPageFragment;
import com.belrolio.ui.bonus.EnterReferrerFragment;
import com.belrolio.ui.home.HomeFragment;
import com.belrolio.ui.other.EarningHistoryActivity;
import com.belrolio.ui.other.InviteMainActivity;
import com.belrolio.ui.other.ProfileActivity;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.ui.other.SignInActivity;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.ui.reward.GiftCardCatalogFragment;
import com.belrolio.util.BottomNavUtil;
import com.belrolio.util.LibResponseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.MyPushNotifUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;
import com.elderex.app.util.ViewUtil;
import com.belrolio.utils_dialog.ExitConfirmDialogUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
    // ========================================
    // Member Variables - Static Fields
    // ========================================
    
    private static LibDefines.NavPageType pendingPageType;
    /**
     * Page last chosen by switchToPage or applyInitialPage. Menu inflation, menu item handling,
     * the app bar refresh in onResume and the saved instance state all read it. It is static, so
     * any instance of this class sees the same value.
     */
    private static LibDefines.NavPageType currentPageType;
    /**
     * Fragment shown for currentPageType, as returned by showFragmentForType. It is null if no
     * tagged fragment matched, and it keeps its previous value when the manager had no fragments.
     */
    private static Fragment currentFragment;
    /**
     * Support fragment manager captured in onCreate and switchToPage. getHomeFragment reads it
     * because that method is static and has no activity to ask.
     */
    private static FragmentManager fragmentManager;
    /**
     * Nav view set in onCreate. The static badge helper and getBottomNavigation read it, and so
     * does every programmatic tab selection.
     */
    private static BottomNavigationView bottomNavigationView;
    
    // ========================================
    // Inner Classes
    // ========================================

    public interface IPageAlloc {
        /**
         * Builds a new fragment for a tab. onCreate calls it only when the fragment container is
         * still empty.
         */
        Fragment doAlloc();
    }

    /**
     * Ties one page type to its bottom nav item id, to the tag its fragment is added under (so it
     * can be found again after recreation), and to the factory that builds it.
     */
    public static class PageInfo {
        public final LibDefines.NavPageType navPageType;
        public final int navigationId;
        public final String fragTag;
        public final IPageAlloc pageAlloc;

        public PageInfo(LibDefines.NavPageType navPageType, int navigationId, String fragTag, IPageAlloc pageAlloc) {
            this.navPageType = navPageType;
            this.navigationId = navigationId;
            this.fragTag = fragTag;
            this.pageAlloc = pageAlloc;
        }
    }
    
    // ========================================
    // Static Initializers
    // ========================================
    
    private static final EnumMap pageInfoMap = MainActivity.createPageInfoMap();
    
    // ========================================
    // Member Variables - Instance Fields
    // ========================================
    
    private Menu optionsMenu;
    /**
     * True between onResume and onPause, exposed through getIsRunning.
     */
    private boolean running;
    /**
     * While false, the nav listener still switches pages but does not call handleOnResume on the
     * fragment. Code that selects a tab itself sets it false around `setSelectedItemId` and back
     * to true right after.
     */
    private boolean navSelectionEnabled = true;
    
    // ========================================
    // Static Methods
    // ========================================
    
    private static PageInfo findPageInfoByTag(String tag) {
        // Scans every page type's entry and returns the first whose tag equals the given one.
        // Fragments whose tag belongs to no tab, including a null tag, give null and are left
        // alone by the callers.
        for (LibDefines.NavPageType type : LibDefines.NavPageType.values()) {
            PageInfo info = (PageInfo) pageInfoMap.get(type);
            if (info != null && info.fragTag.equals(tag)) {
                return info;
            }
        }
        return null;
    }
    
    /** Handles the enter-inviter, sign-up and sign-in menu items. */
    private boolean handleAuthMenuItem(int itemId) {
        // Referrer entry: when the referrer is accepted, timers are reset, the referral reminder
        // is removed, and the Home tab is brought forward.
        if (itemId == R.id.action_enter_inviter) {
            // Kept in a local so the anonymous callback can refer to this activity, since `this`
            // inside the callback means the callback itself.
            AppCompatActivity activity = this;

            LibUtil.tryStartReferrer(this, new EnterReferrerFragment.ISuccessResponse() {
                @Override
                public void onSuccessReferrer() {
                    LibUtil.handleTimeReset();
                    DbBonusPage.deleteSingleReminder("bdg_referral");
                    MainActivity.startMainHome(activity);
                }
            });

        } else if (itemId == R.id.action_signup) {
            AppCompatActivity activity = this;

            // After sign-up, and on going back, the existing instance is reordered to the Home
            // tab. A completed sign-in instead clears the task through startMainNew, so the screen
            // is built again for the new session.
            SignUpActivity.startActivityReorder(this, new SignUpActivity.IResponse() {
                @Override
                public void navigateToHome() {   // Signup
                    LibUtil.handleSignUpReset();
                    MainActivity.startMainHome(activity);
                }

                @Override
                public void onGoBack() {
                    MainActivity.startMainHome(activity);
                }

                @Override
                public void onSignInCompleted() {   // Signin
                    LibUtil.handleSignInReset();
                    MainActivity.startMainNew(activity);
                }

            });

        } else if (itemId == R.id.action_signin) {
            AppCompatActivity activity = this;

            // In-session sign-in, passing null for the third argument. On success it resets
            // sign-in state and restarts this activity in a fresh task.
            SignInActivity.startActivityReorder(SignInRequest.SignInType.INSESSION, this, null,
                    new SignInActivity.IResponseInsession() {
                        @Override
                        public void onLogInCompletedInsession() {   // Signin
                            LibUtil.handleSignInReset();
                            MainActivity.startMainNew(activity);
                        }
                    });
        }

        // Returns true whatever the id, so any item that reaches here counts as handled and
        // onOptionsItemSelected never passes it on to the superclass.
        return true;
    }
    
    /**
     * Builds the page table in HOME, BONUS, REWARDS order. Each tag must be unique, because
     * findPageInfoByTag returns the first entry whose tag matches.
     */
    private static EnumMap createPageInfoMap() {
        EnumMap map = new EnumMap(LibDefines.NavPageType.class);
        LibDefines.NavPageType type = LibDefines.NavPageType.HOME;
        PageInfo info = new PageInfo(type, R.id.navigation_home, "home_tag",
                new IPageAlloc() {
                    public Fragment doAlloc() {
                        return new HomeFragment();
                    }
                });
        map.put(type, info);

        type = LibDefines.NavPageType.BONUS;
        info = new PageInfo(type, R.id.navigation_bonus, "bonus_tag",
                new IPageAlloc() {
                    public Fragment doAlloc() {
                        return new BonusPageFragment();
                    }
                });
        map.put(type, info);

        type = LibDefines.NavPageType.REWARDS;
        info = new PageInfo(type, R.id.navigation_rewards, "rewards_tag",
                new IPageAlloc() {
                    public Fragment doAlloc() {
                        return new GiftCardCatalogFragment();
                    }
                });
        map.put(type, info);
        return map;
    }
    
    private NavigationBarView.OnItemSelectedListener createNavItemSelectedListener() {
        // Each branch updates the app bar for the tab, shows its fragment, and then, unless the
        // selection was made by code, calls the fragment's handleOnResume. The cast relies on
        // switchToPage having just set currentFragment to that tab's fragment.
        return new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Trigger haptic feedback on tab selection
                bottomNavigationView.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
                AppCompatActivity activity = MainActivity.this;
                int id = item.getItemId();
                if (id == R.id.navigation_home) {
                    LibDefines.NavPageType type = LibDefines.NavPageType.HOME;
                    MainActivity.this.updateAppBar(type, activity);
                    MainActivity.this.switchToPage(type);
                    if (navSelectionEnabled) {
                        HomeFragment homeFragment = (HomeFragment) MainActivity.getCurrentFragment();
                        homeFragment.handleOnResume();
                    }
                } else if (id == R.id.navigation_bonus) {
                    LibDefines.NavPageType type = LibDefines.NavPageType.BONUS;
                    // Opening the bonus tab clears the badge on its nav item.
                    MainActivity.setBottomNavBadgeIndicator(type, false, activity);
                    MainActivity.this.updateAppBar(type, activity);
                    MainActivity.this.switchToPage(type);
                    if (navSelectionEnabled) {
                        BonusPageFragment bonusFragment = (BonusPageFragment) MainActivity.getCurrentFragment();
                        bonusFragment.handleOnResume();
                    }
                } else if (id == R.id.navigation_rewards) {
                    LibDefines.NavPageType type = LibDefines.NavPageType.REWARDS;
                    MainActivity.this.updateAppBar(type, activity);
                    MainActivity.this.switchToPage(type);
                    if (navSelectionEnabled) {
                        GiftCardCatalogFragment rewardsFragment = (GiftCardCatalogFragment) MainActivity.getCurrentFragment();
                        rewardsFragment.handleOnResume();
                    }
                } else {
                    // Returning false for an unknown id tells the navigation view not to mark that
                    // item as selected.
                    return false;
                }
                return true;
            }
        };
    }
    
    /**
     * Lets library screens come back to this activity. DEFAULT returns to the Home tab by
     * reordering, REORDER brings the activity forward on whatever tab it was on, and NEW clears
     * the task. Any other launch type does nothing.
     */
    private static LibDefines.IResponseMainActivity createMainActivityResponse() {
        return new LibDefines.IResponseMainActivity() {
            @Override
            public void onShowProfileActivity(Activity originActivity) {
                showProfile(originActivity);
            }

            @Override
            public void onStartActivity(LibDefines.ActivityLaunchType launchType, Activity originActivity) {
                if (launchType == LibDefines.ActivityLaunchType.DEFAULT) {
                    MainActivity.startMainHome(originActivity);
                }
                else if (launchType == LibDefines.ActivityLaunchType.REORDER) {
                    MainActivity.startMainReorder(originActivity);
                }
                else if (launchType == LibDefines.ActivityLaunchType.NEW) {
                    MainActivity.startMainNew(originActivity);
                }
            }
        };
    }
    
    /**
     * Exposes badge, title, current fragment and home reward data to library code through the
     * captured activity. The title refresh casts that activity to MainActivity, and the reward
     * update uses the captured activity rather than the context it is given.
     */
    private LibDefines.IResponseTabPage createTabPageResponse(Activity activity) {
        return new LibDefines.IResponseTabPage() {
            @Override
            public void setBottomNavBadgeIndicator(LibDefines.NavPageType pageType, boolean showIndicator) {
                MainActivity.setBottomNavBadgeIndicator(pageType, showIndicator, activity);
            }

            @Override
            public void refreshMainAppBarTitle(LibDefines.NavPageType pageType) {
                ((MainActivity)activity).refreshMainAppBarTitle(pageType);
            }

            @Override
            public Fragment getCurrentFragment() {
                return MainActivity.getCurrentFragment();
            }

            @Override
            public void updateHomeRewardLevelData(ProfileRewardLevelStatData data, Activity context) {
                HomeFragment fragmentHome = MainActivity.getHomeFragment();
                if (fragmentHome != null) {
                    fragmentHome.updateRewardLevelData(data, activity);
                }
            }

        };
    }
    
    /**
     * When the SDK reports that a video cannot be shown yet, its message is shown as a toast on
     * this activity.
     */
    private SDKUtil.Response createSdkResponse() {
        return new SDKUtil.Response() {
            @Override
            public void notReadyShowToast(VideoPriority.VideoType videoType, String message) {
                ToastUtil.showToast1(message, MainActivity.this);
            }
        };
    }
    
    /**
     * Gives a perceived brightness between 0 and 1 from the RGB channels, ignoring alpha. The
     * weights add up to 1.0, so white (255,255,255) scores 1.0.
     */
    private boolean isLightColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        
        // Calculate perceived brightness using standard formula
        double brightness = (red * 0.299 + green * 0.587 + blue * 0.114) / 255;
        // Strictly above half counts as light. Gray 128 gives 128/255 ≈ 0.502, which is light,
        // while gray 127 gives ≈ 0.498, which is dark.
        return brightness > 0.5;
    }
    
    /**
     * Reads the user info from shared prefs on every call. The home bar shows the raw point count
     * and opens earnings history when tapped; the bonus and rewards tabs share a second bar that
     * shows a localized title.
     */
    private void updateAppBar(LibDefines.NavPageType pageType, AppCompatActivity activity) {
        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
        String balance = LibUtil.getBalanceString(userInfo.currentPoints, activity);

        int points = userInfo.currentPoints;

        ThemeWidgetUtil.IAppBarResponse response = new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                EarningHistoryActivity.startActivityReorder(activity, new EarningHistoryActivity.IResponse() {
                    @Override
                    public void onGotoBonusPage() {
                        // Leaving earnings history for the bonus page brings this activity forward
                        // with BONUS pending, and onStart then selects that tab.
                        MainActivity.startMainReorder2(activity, LibDefines.NavPageType.BONUS);
                    }
                });
            }
        };

        AppBarLayout appbarHome = (AppBarLayout) activity.findViewById(R.id.appbar_home_id);
        AppBarLayout appbarOther = (AppBarLayout) activity.findViewById(R.id.appbar_other_id);
        // Exactly one of the two bars is visible for a known page type. A null or unknown type
        // matches no branch and leaves both bars as they were.
        if (pageType == LibDefines.NavPageType.HOME) {
            appbarHome.setVisibility(View.VISIBLE);
            appbarOther.setVisibility(View.GONE);
            ThemeWidgetUtil.initAppBarMainHome(appbarHome, String.valueOf(points), response, activity);
        } else if (pageType == LibDefines.NavPageType.REWARDS) {
            appbarHome.setVisibility(View.GONE);
            appbarOther.setVisibility(View.VISIBLE);
            ThemeWidgetUtil.initAppBarMainOther(appbarOther, LocStringUtil.getLocString0(R.string.appbar_rewards, activity), activity);
        } else if (pageType == LibDefines.NavPageType.BONUS) {
            appbarHome.setVisibility(View.GONE);
            appbarOther.setVisibility(View.VISIBLE);
            ThemeWidgetUtil.initAppBarMainOther(appbarOther, LocStringUtil.getLocString0(R.string.appbar_bonus, activity), activity);
        }
    }
    
    /**
     * Paints the status and navigation bar backgrounds and picks icon contrast to match. The
     * window must have FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent flags cleared, or
     * the colours set below do not show.
     */
    private void applySystemBarColors(Window window, int statusBarColor, int navBarColor) {
        // Log the system color passed in
        android.util.Log.e("SystemBars", "========== setSystemBarColors CALLED ==========");
        android.util.Log.e("SystemBars", "API Level: " + android.os.Build.VERSION.SDK_INT);
        android.util.Log.e("SystemBars", "Status bar color: " + String.format("#%08X", statusBarColor));
        android.util.Log.e("SystemBars", "Navigation bar color: " + String.format("#%08X", navBarColor));
        
        // Let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        
        // Clear any translucency flags
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        
        // Set the colors - this should work with the flag set
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navBarColor);
        
        // Log immediate state
        android.util.Log.e("SystemBars", "First attempt - Nav: " + String.format("#%08X", window.getNavigationBarColor()));
        android.util.Log.e("SystemBars", "First attempt - Status: " + String.format("#%08X", window.getStatusBarColor()));
        
        // Also try after view is ready
        window.getDecorView().post(() -> {
            window.setStatusBarColor(statusBarColor);
            window.setNavigationBarColor(navBarColor);
            android.util.Log.e("SystemBars", "Post attempt - Nav: " + String.format("#%08X", window.getNavigationBarColor()));
            android.util.Log.e("SystemBars", "Post attempt - Status: " + String.format("#%08X", window.getStatusBarColor()));
        });
        
        // Use WindowCompat to control appearance
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(window, window.getDecorView());
        
        // A light background gets dark icons and a dark background gets light icons, judged
        // separately for each bar.
        if (windowInsetsController != null) {
            // Determine if colors are light or dark
            boolean lightStatusBar = isLightColor(statusBarColor);
            boolean lightNavBar = isLightColor(navBarColor);
            
            windowInsetsController.setAppearanceLightStatusBars(lightStatusBar);
            windowInsetsController.setAppearanceLightNavigationBars(lightNavBar);
            
            android.util.Log.e("SystemBars", "Status bar is light: " + lightStatusBar + " (using " + (lightStatusBar ? "dark" : "light") + " icons)");
            android.util.Log.e("SystemBars", "Nav bar is light: " + lightNavBar + " (using " + (lightNavBar ? "dark" : "light") + " icons)");
        }
    }
    
    /**
     * Records the new page and refreshes the static fragment manager. If the manager holds no
     * fragments yet, currentFragment keeps its previous value.
     */
    private void switchToPage(LibDefines.NavPageType pageType) {
        currentPageType = pageType;
        FragmentManager fragmentManager2 = getSupportFragmentManager();
        fragmentManager = fragmentManager2;
        List<Fragment> fragments = fragmentManager2.getFragments();
        if (fragments.size() > 0) {
            currentFragment = MainActivity.showFragmentForType(pageType, fragments, fragmentManager2);
        }
    }
    
    /**
     * Shows the fragment whose tag maps to pageType and hides the other tab fragments. Each show
     * or hide is committed as its own transaction, and fragments with no tab tag are left alone.
     * Returns the last match, or null if none matched.
     */
    private static Fragment showFragmentForType(LibDefines.NavPageType pageType, List<Fragment> fragments, FragmentManager fragmentManager2) {
        Fragment fragmentResult = null;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            PageInfo info = MainActivity.findPageInfoByTag(fragment.getTag());
            if (info != null) {
                if (pageType == info.navPageType) {
                    fragmentManager2.beginTransaction().show(fragment).commit();
                    fragmentResult = fragment;
                } else {
                    fragmentManager2.beginTransaction().hide(fragment).commit();
                }
            }
        }
        return fragmentResult;
    }
    
    /**
     * Used in onCreate with the list of fragments just created, because the add transactions there
     * are committed but not yet run, so the manager would not list those fragments yet.
     */
    private void applyInitialPage(LibDefines.NavPageType pageType, List<Fragment> fragments, FragmentManager fragmentManager2) {
        currentPageType = pageType;
        if (fragments.size() > 0) {
            currentFragment = MainActivity.showFragmentForType(pageType, fragments, fragmentManager2);
        }
    }
    
    /**
     * Static so it can be started from static responses and fragment callbacks with any activity.
     * It hands the profile screen callbacks for sign-in, earnings history, sign-up, profile update
     * and referrer entry, and most of them end by returning here.
     */
    private static void showProfile(Activity activity) {
        ProfileActivity.startProfileActivity(activity, new ProfileActivity.IProfileResponse()
        {
            @Override
            public void onSignInClick() {
                SignInActivity.startActivityReorder(SignInRequest.SignInType.INSESSION, activity, null,
                        new SignInActivity.IResponseInsession() {
                    @Override
                    public void onLogInCompletedInsession() {
                        LibUtil.handleSignInReset();
                        MainActivity.startMainNew(activity);
                    }
                });
            }

            @Override
            public void onEarningsHistoryClick() {
                EarningHistoryActivity.startActivityReorder(activity, new EarningHistoryActivity.IResponse() {
                    @Override
                    public void onGotoBonusPage() {
                        MainActivity.startMainReorder2(activity, LibDefines.NavPageType.BONUS);
                    }
                });
            }
            
        }, new SignUpActivity.IResponse() {
            @Override
            public void navigateToHome() {   // Signup
                LibUtil.handleSignUpReset();
                MainActivity.startMainHome(activity);
            }

            // Going back from sign-up when it was started from the profile screen does nothing
            // here.
            @Override
            public void onGoBack() {

            }

            @Override
            public void onSignInCompleted() {   // Signin
                LibUtil.handleSignInReset();
                MainActivity.startMainNew(activity);
            }
            
        }, new ProfileDetailActivity.IResponse()
        {
            @Override
            public void onSuccessProfileUpdate(ProfileDetailActivity.CompletionResponseType completionResponseType,
                                               ProfileRewardLevelStatData enterpriseRewardLevelData) {

                // RETURN_AND_REFRESH resets timers before returning to Home, RETURN_ONLY only
                // returns, and any other type stays put. In every case the new reward-level stats
                // are then written to the local home database.
                if (completionResponseType == ProfileDetailActivity.CompletionResponseType.RETURN_AND_REFRESH) {
                    LibUtil.handleTimeReset();
                    MainActivity.startMainHome(activity);

                } else if (completionResponseType == ProfileDetailActivity.CompletionResponseType.RETURN_ONLY) {
                    MainActivity.startMainHome(activity);
                }

                DbHome.updateRewardLevelStatsEntry(enterpriseRewardLevelData, activity);
            }

        }, new EnterReferrerFragment.ISuccessResponse() {
            @Override
            public void onSuccessReferrer() {
                LibUtil.handleTimeReset();
                DbBonusPage.deleteSingleReminder("bdg_referral");
                MainActivity.startMainHome(activity);
            }
        });
    }
    
    // ========================================
    // Public Static Methods
    // ========================================
    
    public static BottomNavigationView getBottomNavigation() {
        return bottomNavigationView;
    }
    
    public static Fragment getCurrentFragment() {
        return currentFragment;
    }
    
    public static HomeFragment getHomeFragment() {
        // Returns the first HomeFragment in the manager whether it is shown or hidden, and null
        // when there is none. Any exception during the scan also gives null.
        List<Fragment> fragments = fragmentManager.getFragments();
        try {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof HomeFragment) {
                    return (HomeFragment) fragments.get(i);
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    public static void setBottomNavBadgeIndicator(LibDefines.NavPageType pageType, boolean showIndicator, Context context) {
        // Shows or hides the badge on the nav item for pageType, using the nav view kept in the
        // static field.
        BottomNavUtil.handleShowBadge(showIndicator, pageType, bottomNavigationView, context);
    }
    
    public static void startMainHome(Activity originActivity) {
        // The reordered activity is not created again, so this pending value is what makes onStart
        // switch it to the Home tab.
        pendingPageType = LibDefines.NavPageType.HOME;
        MainActivity.startMainReorder(originActivity);
    }
    
    public static void startMainNew(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes the whole task and starts a new instance,
        // which runs onCreate with an empty fragment manager and so opens on Home unless
        // pendingPageType was set.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
    
    public static void startMainNew2(Activity originActivity, LibDefines.NavPageType targetType) {
        // The pending type survives the task reset because it is a static field, and the new
        // instance's onStart selects it.
        pendingPageType = targetType;
        MainActivity.startMainNew(originActivity);
    }
    
    public static void startMainReorder(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Brings an existing instance to the front without creating it again. SINGLE_TOP keeps a
        // second copy from being stacked on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    
    public static void startMainReorder2(Activity originActivity, LibDefines.NavPageType pageType) {
        pendingPageType = pageType;
        MainActivity.startMainReorder(originActivity);
    }
    
    // ========================================
    // Public Instance Methods
    // ========================================
    
    public boolean getIsRunning() {
        return this.running;
    }
    
    // ========================================
    // Override Methods
    // ========================================
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the lookups below for the nav view, app bars and fragment
        // container.
        setContentView(R.layout.main_activity);

        Log.e("SystemBars", "BEFORE ThemeWidgetUtil - Nav: " + String.format("#%08X", getWindow().getNavigationBarColor()));
        Log.e("SystemBars", "BEFORE ThemeWidgetUtil - Status: " + String.format("#%08X", getWindow().getStatusBarColor()));
        Log.e("SystemBars", "AFTER ThemeWidgetUtil - Nav: " + String.format("#%08X", getWindow().getNavigationBarColor()));
        Log.e("SystemBars", "AFTER ThemeWidgetUtil - Status: " + String.format("#%08X", getWindow().getStatusBarColor()));

      // Status bar and navigation bar colours come from theme-aware colour resources. The
      // navigation bar uses the bottom nav background so the two match.
      applySystemBarColors(
              getWindow(),
              getResources().getColor(R.color.status_bar_color, getTheme()),
              getResources().getColor(R.color.bottom_nav_bg, getTheme()));

        FragmentManager fragmentManager2 = this.getSupportFragmentManager();
        fragmentManager = fragmentManager2;
        // An empty list means a fresh start; a non-empty list means the fragment manager restored
        // the tab fragments after recreation.
        List<Fragment> fragments = fragmentManager2.getFragments();

        MyPushNotifUtil.registerResult(this);
        BottomNavigationView bottomNavigationView2 = (BottomNavigationView) this.findViewById(R.id.bottom_nav_view);
        // The listener must be in place before any programmatic selection below, or those
        // selections would not switch pages.
        bottomNavigationView2.setOnItemSelectedListener(this.createNavItemSelectedListener());
        MainActivity.bottomNavigationView = bottomNavigationView2;
        if (!(fragments.size() != 0)) {
            List<LibDefines.NavPageType> pageTypes = new ArrayList<>();
            pageTypes.add(LibDefines.NavPageType.HOME);
            pageTypes.add(LibDefines.NavPageType.BONUS);
            pageTypes.add(LibDefines.NavPageType.REWARDS);

            List<Fragment> fragmentList = new ArrayList<>();
            for (int i = 0; i < pageTypes.size(); i++) {
                LibDefines.NavPageType pageType = pageTypes.get(i);
                PageInfo info = (PageInfo) pageInfoMap.get(pageType);
                if (info != null) {
                    Fragment fragment = info.pageAlloc.doAlloc();
                    fragmentList.add(fragment);

                    // Each fragment is added under its tab tag so findPageInfoByTag can recognise
                    // it later, including after the activity is recreated.
                    fragmentManager2.beginTransaction().add(R.id.page_fragment_container, fragment, info.fragTag).commit();
                    // Only the home fragment gets a callback, which opens the profile screen.
                    if (pageType == LibDefines.NavPageType.HOME) {
                        AppCompatActivity activity = this;
                        ((HomeFragment) fragment).setResponse(new HomeFragment.IResponse()
                        {
                            @Override
                            public void onStartProfilePage() {
                                MainActivity.showProfile(activity);
                            }
                        });
                    }
                }
            }

            LibDefines.NavPageType initialPageType = LibDefines.NavPageType.HOME;
            applyInitialPage(initialPageType, fragmentList, fragmentManager2);

            // Marks the Home nav item as selected without calling handleOnResume on the fragment
            // just created.
            navSelectionEnabled = false;
            PageInfo initialInfo = (PageInfo) pageInfoMap.get(initialPageType);
            this.bottomNavigationView.setSelectedItemId(initialInfo.navigationId);
            navSelectionEnabled = true;
        } else {
            // Callbacks are not restored along with fragments, so the restored home fragment's
            // profile callback is set again here.
            HomeFragment restoredHome = MainActivity.getHomeFragment();
            if (restoredHome != null) {
                AppCompatActivity activity = this;
                restoredHome.setResponse(new HomeFragment.IResponse()
                {
                    @Override
                    public void onStartProfilePage() {
                        MainActivity.showProfile(activity);
                    }
                });
            }
        }

        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(this);
        MixpanelUtil.identifyIdAndPeople(userInfo, this);

        AppCompatActivity activity = this;

        // Back always opens an exit dialog. Confirming sends the app to the home screen and then
        // finishes this activity, and cancelling leaves everything as it was.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ExitConfirmDialogUtil.showwExitDialog(activity, new ExitConfirmDialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(boolean isPositiveAnswer) {
                        if (isPositiveAnswer) {
                            LibUtil.simulateHomePress(activity);
                            MainActivity.this.finish();
                        }
                    }
                });
            }
        });

        this.optionsMenu = null;

        // Publishes static responses so library screens can reach this activity. Each onCreate
        // replaces the ones set before.
        LibResponseUtil.sResponseTabPage = createTabPageResponse(this);
        LibResponseUtil.sResponseMainActivity = createMainActivityResponse();

        CrashUtil.setUserInfo(userInfo);

        // Each SDK is started with the stored user info where it accepts it. The AppLovin wrapper
        // also gets the toast response for videos that are not ready.
        AppLovinUtil.initialize(userInfo, createSdkResponse(), this);
        PrivonorUtil.initialize(userInfo, this);
        UnityAdsUtil.initialize(this);
        FentaVioUtil.initialize(userInfo, this);
        MyChipsSDKUtil.initialize(userInfo, this);

        LibSharedPrefBool.deleteUnused(this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The menu is chosen by currentPageType, and every tab shows the sign-in/up items where
        // ViewUtil allows. Only Home also decides whether to show the referrer item. A null page
        // type inflates nothing.
        this.optionsMenu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        if (currentPageType == LibDefines.NavPageType.HOME) {
            getMenuInflater().inflate(R.menu.home_nav, menu);
            ViewUtil.handleVisibilitySignInAndUp(this, menu);
            ViewUtil.handleVisibilityEnterReferrer(this, menu);

        } else if (currentPageType == LibDefines.NavPageType.BONUS) {
            getMenuInflater().inflate(R.menu.bonus_nav, menu);
            ViewUtil.handleVisibilitySignInAndUp(this, menu);

        } else  if (currentPageType == LibDefines.NavPageType.REWARDS) {
            getMenuInflater().inflate(R.menu.rewards_nav, menu);
            ViewUtil.handleVisibilitySignInAndUp(this, menu);
        }

        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onMenuOpened(int i, Menu menu) {
        return super.onMenuOpened(i, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true. Only the handleAuthMenuItem fallback can change it, and that method
        // returns true, so the super call below is reached only if that changes.
        boolean handledItem = true;

        int id = item.getItemId();
        if (currentPageType == LibDefines.NavPageType.HOME) {
            if (id == R.id.action_search) {
                // The menu item id is also the id of its action view, which is used for haptic
                // feedback. The lookup gives null when the item sits in the overflow menu.
                View itemView = findViewById(item.getItemId());
                if (itemView != null) {
                    itemView.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
                }
                HomeFragment fragmentHome = (HomeFragment)getHomeFragment();
                if (fragmentHome != null) {
                    fragmentHome.onClickMagnifyingGlass();
                }

            } else if (id == R.id.action_profile) {
                View itemView = findViewById(item.getItemId());
                if (itemView != null) {
                    itemView.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
                }
                MainActivity.showProfile(this);

            } else if (id == R.id.action_home_info) {
                View itemView = findViewById(item.getItemId());
                if (itemView != null) {
                    itemView.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
                }
                // With no info URL, the tap does nothing.
                String url = HomeFragment.getHomeInfoUrl();
                if (url != null) {
                    LibUtil.gotoArticleWebsite(url, this);
                }

            } else {
                handledItem = handleAuthMenuItem(id);
            }

        } else if (currentPageType == LibDefines.NavPageType.BONUS) {
            if (id == R.id.action_invite) {
                View itemView = findViewById(item.getItemId());
                if (itemView != null) {
                    itemView.performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
                }
                InviteMainActivity.startInviteMainActivity(this);

            } else if (id == R.id.action_bonus_info) {
                String url = BonusPageFragment.getBonusInfoUrl();
                if (url != null) {
                    LibUtil.gotoArticleWebsite(url, this);
                }

            } else {
                handledItem = handleAuthMenuItem(id);
            }

        } else if (currentPageType == LibDefines.NavPageType.REWARDS) {

            if (id == R.id.action_rewards_info) {
                String url = GiftCardCatalogFragment.getRewardsInfoUrl();
                if (url != null) {
                    LibUtil.gotoArticleWebsite(url, this);
                }

            } else {
                handledItem = handleAuthMenuItem(id);
            }
        } else {
            handledItem = handleAuthMenuItem(id);
        }

        // Unhandled items go to the superclass default.
        return handledItem ? true : super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        this.running = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to the tab fragment currently shown, and only if it is the
        // home or bonus fragment.
        if (MainActivity.getCurrentFragment() instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment)MainActivity.getCurrentFragment();
            homeFragment.onPermissionsResult(requestCode, permissions, grantResults);

        } else if (MainActivity.getCurrentFragment() instanceof BonusPageFragment) {
            BonusPageFragment bonusPageFragment = (BonusPageFragment)MainActivity.getCurrentFragment();
            bonusPageFragment.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the page type name written in onSaveInstanceState and selects its nav item with
        // fragment resume suppressed. The listener then shows the matching restored fragment.
        LibDefines.NavPageType pageType = LibDefines.NavPageType.valueOf(savedInstanceState.getString("saved_page_type"));
        if (pageType != null) {
            PageInfo info = (PageInfo) pageInfoMap.get(pageType);
            int navId = info.navigationId;
            navSelectionEnabled = false;
            this.bottomNavigationView.setSelectedItemId(navId);
            navSelectionEnabled = true;
            
        } else {
            navSelectionEnabled = false;
            this.bottomNavigationView.setSelectedItemId(R.id.navigation_home);
            navSelectionEnabled = true;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Setting the flag here pairs with clearing it in onPause.
        this.running = true;
        UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(this);
        // Re-initializes the offer wall on each resume with freshly read user info.
        FyberWallUtil.initialize(userInfo, this);

        // Refreshes the app bar on each resume so the points shown on the home bar match the
        // latest stored user info.
        updateAppBar(currentPageType, this);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved by name so onRestoreInstanceState can turn it back into the enum with valueOf.
        outState.putString("saved_page_type", currentPageType.name());
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Navigate to pending page if one was set
        if (pendingPageType != null) {
            setPageTab(pendingPageType);
            pendingPageType = null;
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();


    }
    
    // ========================================
    // Public Instance Methods
    // ========================================
    
    public void refreshMainAppBarTitle(LibDefines.NavPageType pageType) {
        // Entry point for library code, through the tab page response, to redraw the app bar after
        // the points or title change.
        updateAppBar(pageType, this);
    }
    
    public void setPageTab(LibDefines.NavPageType pageType) {
        // Selects a tab from code. When the selection listener runs, it updates the app bar and
        // the shown fragment, but handleOnResume is skipped because the flag is false.
        PageInfo info = (PageInfo) pageInfoMap.get(pageType);
        navSelectionEnabled = false;
        bottomNavigationView.setSelectedItemId(info.navigationId);
        navSelectionEnabled = true;
    }
}
