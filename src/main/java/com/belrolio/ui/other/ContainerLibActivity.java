/*
 * Hosts one page chosen by a FragType whose name travels in the Intent extra "fragment_page".
 * onCreate reads the name, and createFragment builds the matching fragment and sets the app bar
 * title and back action. The fragment is placed into page_fragment_container only on first
 * creation. The reward entry points only forward to RewardsContainerActivity, and permission
 * results are passed on to InMarketUtil.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.sdk.InMarketUtil;
import com.elderex.app.ui.fragment.AccountSettingFragment;
import com.elderex.app.ui.fragment.EarningHistoryFragment;
import com.elderex.app.ui.fragment.NotificationFragment;
import com.elderex.app.ui.fragment.ResetPasswordFragment;
import com.elderex.app.ui.fragment.UpdateEmailFragment;
import com.elderex.app.ui.fragment.UpdateStatusFragment;
import com.elderex.app.ui.fragment.ViewSliderTutorialFragment;
import com.elderex.app.ui.home.InMarketLocationFragment;
import com.elderex.app.ui.home.InMarketProductFragment;
import com.elderex.app.ui.invite.InviteStatsFragment;
import com.elderex.app.ui.other.ScratcherFragment;
import com.elderex.app.ui.rewards.RewardsContainerActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.InMarketLocationData;
import com.belrolio.ui.bonus.EnterReferrerFragment;
import com.belrolio.ui.fragment.DeleteAccountFragment;
import com.belrolio.ui.fragment.HelpMainFragment;
import com.belrolio.ui.fragment.MissingRewardsFragment;
import com.belrolio.ui.reward.GiftCardCatalogDetailFragment;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ThemeWidgetUtil;

import java.util.ArrayList;

// This activity encases multiple tab level fragments
public class ContainerLibActivity extends AppCompatActivity {

    /**
     * The constant's name is stored, not its ordinal, so onCreate turns it back into a FragType
     * with valueOf.
     */
    public static void startFrag1(FragType fragType, Context context) {
        Intent intent1 = new Intent(context, ContainerLibActivity.class);
        intent1.putExtra("fragment_page", fragType.name());
        context.startActivity(intent1);
    }

    /**
     * The account settings page; extras, when given, are handed to the page with the intent.
     */
    public static void startFragAccountSetting(AppCompatActivity activity, Bundle extras) {
        Intent intent = new Intent(activity, ContainerLibActivity.class);
        intent.putExtra("fragment_page", FragType.ACCOUNT_SETTINGS.name());
        if (extras != null) {
            // Extras are added after the page name, so a bundle carrying its own "fragment_page"
            // key would replace the page choice.
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * The settings page of the older screens' menus: the account settings.
     */
    public static void startFragSettings(Context context) {
        startFrag1(FragType.ACCOUNT_SETTINGS, context);
    }

    /**
     * The reward pages live in their own container, which their fragments expect as host.
     */
    public static void startMyRewardsMain(Context context) {
        RewardsContainerActivity.startMyRewardsMain(context);
    }

    /**
     * Passes the index, the list and the response straight through; this activity keeps none of
     * them.
     */
    public static void startRedeemDetail(int selectedGiftCardIndex, ArrayList giftCardList, Context context, GiftCardCatalogDetailFragment.IResponse response) {
        RewardsContainerActivity.startRedeemDetail(selectedGiftCardIndex, giftCardList, context, response);
    }

    /**
     * The constant names are the values written to the Intent extra, so renaming one changes what
     * onCreate must find; each constant has a case in createFragment.
     */
    public enum FragType {
        HELP_MAIN,
        EARNING_HISTORY,
        ACCOUNT_SETTINGS,
        RESET_PASSWORD,
        INVITE_STATS,
        INMARKET_LOCATIONS,
        INMARKET_PRODUCTS,
        NOTIFICATION,
        NOTIFICATION_INBOX,
        SCRATCHER,
        DELETE_ACCOUNT,
        STATUSVERIFY,
        ENTER_REFERRER,
        EMAIL,
        PASSWORD,
        MISSING_REWARDS,
        VIEW_TUTORIAL_SLIDE
    }

    /**
     * Runs before the fragment transaction because it also sets up the app bar; a FragType with no
     * case would return null and leave the title empty.
     */
    private Fragment createFragment(FragType fragType) {
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar_default);
        String titleMsg = "";
        Fragment res = null;
        switch (fragType) {
            case HELP_MAIN:
                titleMsg = LocStringUtil.getLocString0(R.string.appbar_help, this);
                res = new HelpMainFragment();
                break;
            case EARNING_HISTORY:
                // For example, displayUsername "user1" gives a title of "user1 - " followed by the
                // localized earnings history label.
                String usernameMsg = LibSharedPrefJson.getUserInfo(this).displayUsername;
                titleMsg =  usernameMsg + " - " + LocStringUtil.getLocString0(R.string.profile_earnings_history, this);
                res = new EarningHistoryFragment();
                break;
            case ACCOUNT_SETTINGS:
                titleMsg = LocStringUtil.getLocString0(R.string.appbar_settings, this);
                res = new AccountSettingFragment();
                break;
            case RESET_PASSWORD:
                titleMsg = LocStringUtil.getLocString0(R.string.appbar_password_reset, this);
                res = new ResetPasswordFragment();
                break;
            case INVITE_STATS:
                titleMsg = LocStringUtil.getLocString0(R.string.appbar_invite_earnings, this);
                res = new InviteStatsFragment();
                break;
            case INMARKET_LOCATIONS:
                titleMsg = LocStringUtil.getLocString0(R.string.appbar_inmarket_locations, this);
                res = new InMarketLocationFragment();
                break;
            case INMARKET_PRODUCTS:
                // The title comes from the location data that InMarketProductFragment exposes
                // statically, so that data has to be set before this page starts.
                InMarketLocationData ld = InMarketProductFragment.getLocationData();
                titleMsg = ld.placeName + " - " + ld.address;
                res = new InMarketProductFragment();
                break;
            case NOTIFICATION:
                titleMsg = LocStringUtil.getLocString0(R.string.settings_notification_settings, this);
                res = new NotificationSettingFragment();
                break;
            case NOTIFICATION_INBOX:
                titleMsg = LocStringUtil.getLocString0(R.string.appbar_notifications, this);
                res = new NotificationFragment();
                break;
            case SCRATCHER:
                // The scratcher page runs full screen with the status bar and app bar hidden; the
                // hidden app bar still gets the empty title and back action below.
                ThemeWidgetUtil.hideStatusBar(this);
                appbar.setVisibility(View.GONE);
                res = new ScratcherFragment();
                break;
            case DELETE_ACCOUNT:
                // The page sets its own title once its info is fetched.
                res = new DeleteAccountFragment();
                break;
            case STATUSVERIFY:
                titleMsg = LocStringUtil.getLocString0(R.string.profile_account_status, this);
                res = new UpdateStatusFragment();
                break;
            case ENTER_REFERRER:
                titleMsg = LocStringUtil.getLocString0(R.string.appbar_enter_referrer, this);
                res = new EnterReferrerFragment();
                break;
            case EMAIL:
                titleMsg = LocStringUtil.getLocString0(R.string.settings_email_edit_title, this);
                res = new UpdateEmailFragment();
                break;
            case PASSWORD:
                titleMsg = LocStringUtil.getLocString0(R.string.settings_change_password, this);
                res = new PasswordChangeFragment();
                break;
            case MISSING_REWARDS:
                // The page sets its own title once its info is fetched.
                res = new MissingRewardsFragment();
                break;
            case VIEW_TUTORIAL_SLIDE:
                titleMsg = LocStringUtil.getLocString0(R.string.help_view_tutorial, this);
                res = new ViewSliderTutorialFragment();
                break;
        }
        final Activity activity = this;
        // The same back action, finishing this activity, is installed for every page type.
        ThemeWidgetUtil.initAppBarDefault(appbar, titleMsg, new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        }, this);
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        ThemeWidgetUtil.initStatusBarColor(this);
        // A missing extra or an unknown name makes valueOf throw; the exception is logged through
        // CrashUtil and the activity stays open with an empty container.
        try {
            String fragTypeStr = getIntent().getStringExtra("fragment_page");
            FragType fragType = FragType.valueOf(fragTypeStr);
            // createFragment runs even on recreation so the app bar title is set again; the new
            // fragment is then left unused, because the fragment manager restores the earlier one.
            Fragment fragment = createFragment(fragType);
            if (savedInstanceState == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.page_fragment_container, fragment);
                transaction.commit();
            }
        } catch (Exception e) {
            CrashUtil.log(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the default handling, every permission result reaching this activity goes to
        // InMarketUtil along with the stored user info.
        InMarketUtil.onPermissionResponse(LibSharedPrefJson.getUserInfo(this), requestCode, permissions, grantResults, this);
    }

}
