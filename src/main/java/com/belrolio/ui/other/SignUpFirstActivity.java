/*
 * Shows a sign-up prompt page under an app bar whose back action finishes the activity, and routes
 * the page's sign-up tap to whoever started it. startSignUpFirst stores the caller's callback in a
 * static field before launching, so gotoSignUpPage, called later from the hosted fragment, can
 * reach it. With no stored callback, the sign-up activity is opened directly. The callback
 * receives this activity instance.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.elderex.app.R;
import com.elderex.app.ui.fragment.SignUpFirstFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ThemeWidgetUtil;

/**
 * Asks an unregistered user to sign up first; the sign-up button hands over to the caller, which
 * opens the sign-up page.
 */
public class SignUpFirstActivity extends AppCompatActivity {

    public interface IResponse {
        void onGotoSignUpPage(SignUpFirstActivity signUpFirstActivity);
    }

    /**
     * Shared by every instance of this activity. Each startSignUpFirst call replaces it, and
     * nothing in this class clears it.
     */
    private static IResponse sResponse;

    /**
     * The callback is stored before launching, so it is in place by the time the page's button can
     * be tapped.
     */
    public static void startSignUpFirst(Activity activity, IResponse response) {
        sResponse = response;
        Intent intent = new Intent(activity, SignUpFirstActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Called by the hosted page's sign-up button.
     */
    public void gotoSignUpPage() {
        // Null only when no callback was ever stored; the fallback then opens the sign-up activity
        // itself.
        if (sResponse != null) {
            sResponse.onGotoSignUpPage(this);
        } else {
            SignUpActivity.startActivityReorder(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container_activity);
        ThemeWidgetUtil.initStatusBarColor(this);

        final Activity activity = this;
        AppBarLayout appbar = (AppBarLayout) findViewById(R.id.appbar_default);
        ThemeWidgetUtil.initAppBarDefault(appbar, LocStringUtil.getLocString0(R.string.appbar_sign_up, this), new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                activity.finish();
            }
        }, this);

        // Only on a fresh start; after recreation the fragment manager restores
        // SignUpFirstFragment, and adding another would stack a duplicate page.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.page_fragment_container, new SignUpFirstFragment());
            transaction.commit();
        }
    }
}
