/*
 * Checks the profile screen against the StubServer: the shown balance matches the server's points,
 * and the badge buttons lead on. The first test credits points before opening the screen. The
 * second opens the detail dialog of each of four badges by title and, where a proceed button is
 * visible, taps it and expects a started screen or another dialog.
 */
package com.belrolio.ui.other;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrolio.util.LibUtil;
import com.belrolio.util.PushNotifLogicUtil;
import com.elderex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

/**
 * The profile against the stand-in server: the points the server holds for the user, its badges.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        newAnonUser(context);
    }

    @After
    public void tearDown() {
        server.stop();
        PushNotifLogicUtil.resetFlow(); // a badge's push prompt would make the next HOME tab skip its fetch
    }

    @Test
    public void profileShowsThePoints() throws Exception {
        server.store().creditPoints(userId(context), 1234, "Welcome offer");
        // The expected text goes through LibUtil.getBalanceString, so the comparison uses the same
        // formatting the balance gets rather than a hard-coded string.
        final int points = (int) server.store().pointsOf(userId(context));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final TextView pointsView = profile.findViewById(R.id.current_points_value);
        final String expected = LibUtil.getBalanceString(points, context);
        await("the profile", () -> expected.equals(pointsView.getText().toString()));
    }

    @Test
    public void eachBadgeButtonLeadsSomewhere() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final ViewGroup badges = profile.findViewById(R.id.all_badges_container);
        // The "First Reward" title appearing is taken as the badge list having loaded.
        await("the badges", () -> findText(badges, "First Reward") != null);
        int buttons = 0;
        for (String title : new String[] {"About You", "Stay Informed", "First Reward", "Signed Up"}) {
            View badge = findText(badges, title);
            // The title's text view holds no click listener, so parents are climbed until the
            // clickable badge view is reached.
            while (!badge.hasOnClickListeners()) {
                badge = (View) badge.getParent();
            }
            badge.performClick();
            Dialog detail = shownDialog();
            View proceed = detail.findViewById(R.id.badge_detail_proceed_btn);
            if (proceed.getVisibility() == View.VISIBLE) {
                buttons++;
                proceed.performClick();
                // The new dialog is compared with detail, so the still-showing detail dialog alone
                // does not count as leading somewhere.
                assertTrue(title, shadowOf(profile).getNextStartedActivity() != null || shownDialog() != null && shownDialog() != detail);
            }
            // Closing the dialog before the next badge keeps shownDialog from returning this
            // badge's dialog.
            dismissDialog();
        }
        // Three of the four titles must show a proceed button.
        assertEquals("the First Reward badge has no button", 3, buttons);
    }
}
