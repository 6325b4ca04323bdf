/*
 * Checks that completing the profile by either route, the profile details page or the survey form
 * opened from the profile badge's page, is saved on the StubServer and credits 50 points. Each
 * test reads the server's points before and after, so the check does not depend on what the new
 * anonymous user starts with. Screens are started from the host activity built in setUp, and the
 * intents it records are replayed to build them.
 */
package com.belrolio.ui.other;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.belrolio.model.BadgeData;
import com.belrolio.model.MyJson;
import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefGroupStrings;
import com.elderex.app.ui.activity.BadgeDetailActivity;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/**
 * The profile survey against the stand-in server: the profile details page and the survey form of
 * the profile badge. Either completes the profile, which earns the badge's 50 points.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailTest {

    private Context context;
    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        newAnonUser(context);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The store's count is narrowed to int so it can be compared with the expected sums.
     */
    private int serverPoints() {
        return (int) server.store().pointsOf(userId(context));
    }

    @Test
    public void profileDetailsAreSaved() throws Exception {
        final int before = serverPoints();
        final boolean[] told = {false};
        // The listener only records that it was called; its arguments are not checked.
        ProfileDetailActivity.startFragProfileDetail(host, (type, data) -> told[0] = true);
        fillAndSubmitProfileDetails(Robolectric.buildActivity(ProfileDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get());
        await("the save", () -> told[0]);
        assertEquals(context.getString(R.string.profile_success_profile_updated), ShadowToast.getTextOfLatestToast());
        // Exactly 50 more: with 0 before the server must hold 50; a second award would show as
        // 100.
        assertEquals(before + 50, serverPoints());
        assertHomeShowsBadgeNoticeOnce("About You");
    }

    @Test
    public void profileSurveyIsSaved() throws Exception {
        final int before = serverPoints();
        // the texts the boot-up hands out (the survey form's message among them)
        SharedPrefGroupStrings.saveGroupStringsData(new MyJson.MyJsonObject(new JSONObject()), context);
        // The badge carries the profile badge's id and shortcut, so its link opens the survey
        // form.
        BadgeDetailActivity.startDetailActivity(host, new BadgeData("bdg_profile", null, "About You", "Tell us a little about yourself",
                "+50 pts", null, "shortcut_profile", "Take survey", null, null, null, null, -1));
        final Activity badgePage = Robolectric.buildActivity(BadgeDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        badgePage.findViewById(R.id.badge_detail_get_badge_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The survey form is a dialog over the badge page, so its views are looked up through the
        // dialog, not the page.
        Dialog form = shownDialog();
        ((RadioButton) form.findViewById(R.id.gender_male)).performClick();
        View formView = form.getWindow().getDecorView();
        // Month 07 and year 1985 are chosen in the form's dropdowns; each call is given the text
        // and a number.
        pick(formView, R.id.dropdown_month, "07", 6);
        pick(formView, R.id.dropdown_year, "1985", 23);
        form.findViewById(R.id.submit_profile_btn).performClick();
        // Idling lets the submit show its alert before the next line taps that alert's positive
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The badge page finishing marks the end of the save; the points and the closed form are
        // checked only after it.
        await("the survey", () -> badgePage.isFinishing());
        assertEquals(before + 50, serverPoints());
        assertTrue(!form.isShowing());
    }
}
