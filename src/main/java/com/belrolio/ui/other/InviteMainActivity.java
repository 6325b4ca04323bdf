package com.belrolio.ui.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.ui.invite.InviteMainFragment;

/**
 * Hosts the invite page (InviteMainFragment), opened from the BONUS tab menu, the bonus page
 * and the profile.
 */
public class InviteMainActivity extends AppCompatActivity {

    /**
     * No extras are sent, so the invite page opens with no arguments.
     */
    public static void startInviteMainActivity(Activity activity) {
        Intent intent = new Intent(activity, InviteMainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // Placed straight into android.R.id.content, so no layout of its own is set; the
            // fragment fills the window.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new InviteMainFragment())
                    .commit();
        }
    }
}
