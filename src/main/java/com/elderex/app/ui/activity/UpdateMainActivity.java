/*
 * Hosts one account or settings screen chosen by an UpdateType. The type travels in the intent as
 * the constant's name under the "update_type" extra. startUpdateActivity writes that extra;
 * onCreate parses it back, asks createFragment for the matching fragment and app bar title, and
 * adds the fragment only on first creation. The tryStart helpers send users who are not registered
 * to the sign-up screen instead of the requested one.
 */
package com.elderex.app.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.ui.bonus.EnterReferrerFragment;
import com.elderex.app.ui.fragment.NotificationSettingFragment;
import com.elderex.app.ui.fragment.SignUpFirstFragment;
import com.elderex.app.ui.fragment.UpdateEmailFragment;
import com.elderex.app.ui.fragment.UpdatePasswordFragment;
import com.elderex.app.ui.fragment.UpdateStatusFragment;
import com.elderex.app.util.MyUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ThemeWidgetUtil;

public class UpdateMainActivity extends AppCompatActivity {
    /**
     * Each constant travels as its name() and is read back with valueOf, so the extra must match a
     * constant exactly, case included.
     */
    public enum UpdateType {
        EMAIL,
        ENTER_REFERRER,
        SIGNUP_FIRST,
        NOTIFICATION,
        PASSWORD,
        STATUSVERIFY
    }
    /**
     * Set only when the extra parses; it stays null otherwise.
     */
    private UpdateType updateType;

    // Builds the fragment for the given type and sets the app bar title accordingly
    private Fragment createFragment(UpdateType updateType) {
        final Activity activity = this;
        // Every constant has a case below, so fragment is non-null for any parsed type and title
        // gets a localized string.
        Fragment fragment = null;
        String title = "";
        switch (updateType) {
            case EMAIL:
                fragment = new UpdateEmailFragment();
                title = LocStringUtil.getLocString0(R.string.settings_email_edit_title, activity);
                break;
            case PASSWORD:
                fragment = new UpdatePasswordFragment();
                title = LocStringUtil.getLocString0(R.string.settings_change_password, activity);
                break;
            case NOTIFICATION:
                fragment = new NotificationSettingFragment();
                title = LocStringUtil.getLocString0(R.string.settings_notification_settings, activity);
                break;
            case ENTER_REFERRER:
                fragment = new EnterReferrerFragment();
                title = LocStringUtil.getLocString0(R.string.appbar_enter_referrer, activity);
                break;
            case STATUSVERIFY:
                fragment = new UpdateStatusFragment();
                title = LocStringUtil.getLocString0(R.string.profile_account_status, activity);
                break;
            case SIGNUP_FIRST:
                fragment = new SignUpFirstFragment();
                title = LocStringUtil.getLocString0(R.string.appbar_sign_up, activity);
                break;
        }

        // The app bar is set up on every onCreate, including restores where no fragment is added,
        // so the title and back action survive recreation; the back action finishes this activity.
        AppBarLayout appbar_include = (AppBarLayout) this.findViewById(R.id.appbar_default);
        ThemeWidgetUtil.initAppBarDefault(appbar_include, title, new
                ThemeWidgetUtil.IAppBarResponse() {
                    @Override
                    public void onAppBarResponse() {
                        activity.finish();
                    }
                }, activity);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_main);
        ThemeWidgetUtil.initStatusBarColor(this);

        Intent intent = getIntent();
        String updateTypeStr = intent.getStringExtra("update_type");
        try {
            // A missing extra gives null, and valueOf then throws NullPointerException; an unknown
            // name throws IllegalArgumentException. Both are caught below and logged, leaving the
            // container empty.
            this.updateType = UpdateType.valueOf(updateTypeStr);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Called even on restore for its app bar setup; the returned fragment is then dropped.
            Fragment fragment = this.createFragment(updateType);
            // On restore the fragment manager brings back the previous fragment itself, so the new
            // one is neither added nor committed.
            if (savedInstanceState == null) {
                transaction.replace(R.id.update_main_fragment_container, fragment);
                transaction.commit();
            }
        }
        catch (Exception ex) {
            CrashUtil.log(ex);
        }
    }

    /**
     * Passes the type by name so onCreate can rebuild it with valueOf.
     */
    public static void startUpdateActivity(Context context, UpdateType updateType) {
        Intent intent = new Intent(context, UpdateMainActivity.class);
        intent.putExtra("update_type", updateType.name());
        context.startActivity(intent);
    }
    /**
     * Registered users go to the account status screen; others go to sign-up first.
     */
    public static void tryStartStatusVerify(Activity activity) {
        boolean bUserRegistered = MyUtil.checkUserIsRegistered(activity);
        if (bUserRegistered) {
            UpdateMainActivity.startUpdateActivity(activity, UpdateType.STATUSVERIFY);
        }
        else {
            UpdateMainActivity.startUpdateActivity(activity, UpdateType.SIGNUP_FIRST);
        }
    }


    /**
     * Same routing as tryStartStatusVerify, but registered users reach the referrer screen.
     */
    public static void tryStartReferrer(Activity activity) {
        boolean bUserRegistered = MyUtil.checkUserIsRegistered(activity);
        if (bUserRegistered) {
            UpdateMainActivity.startUpdateActivity(activity, UpdateType.ENTER_REFERRER);
        }
        else {
            UpdateMainActivity.startUpdateActivity(activity, UpdateType.SIGNUP_FIRST);
        }
    }
}
