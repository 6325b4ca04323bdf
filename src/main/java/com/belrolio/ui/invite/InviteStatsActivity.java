package com.belrolio.ui.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.ui.invite.InviteStatsFragment;

/**
 * Hosts the referral list (InviteStatsFragment): the users who entered this user's code.
 */
public class InviteStatsActivity extends AppCompatActivity {

    public interface IResponse {
        void onSignUpClicked();
    }

    /**
     * The referral list's own sign-up button starts sign-up itself (InviteStatsFragment), so the
     * response is not called from here.
     */
    public static void startInviteStats(Activity activity, IResponse response) {
        Intent intent = new Intent(activity, InviteStatsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself. Adding it again would
        // replace that copy with a fresh instance. It goes straight into the window content, with
        // no layout of this activity.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new InviteStatsFragment())
                    .commit();
        }
    }
}
