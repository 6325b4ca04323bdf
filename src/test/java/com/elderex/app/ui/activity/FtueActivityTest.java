/*
 * Robolectric tests cover FtueActivity.tryStartActivity and the tutorial screen itself.
 * hostForUserRegisteredAt saves an older-style user with a given sign-up time into SharedPrefJson
 * and leaves no reward notice open before any start is tried. The start tests read the Intents the
 * host started. The last test builds the two-page tutorial directly from an Intent that carries
 * the type name.
 */
package com.elderex.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belrolio.util.RewardNoticesUtil;
import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.model.User;
import com.elderex.app.model.UserData;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The first-time tutorials: shown once, only to users who signed up after the cutoff, and
 * dismissed from their last page.
 */
@RunWith(RobolectricTestRunner.class)
public class FtueActivityTest {

    /** A host whose stored (older) user signed up at regDate. */
    private static Activity hostForUserRegisteredAt(String regDate) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only userId and regDate are set; regDate is what puts the user before or after the
        // cutoff.
        JSONObject userAll = (JSONObject) JSONValue.parse("{\"userInfo\": {\"userId\": 7, \"regDate\": \"" + regDate + "\"}}");
        SharedPrefJson.saveUserData(new UserData(User.extractUserInfo("userInfo", userAll), null), host);
        // Handling an empty notice list leaves no reward notice showing when the tutorial is
        // tried.
        RewardNoticesUtil.handleShowNotice(new ArrayList<>(), host, null); // no reward notice open
        return host;
    }

    @Test
    public void aTutorialIsShownOnceToANewUser() {
        Activity host = hostForUserRegisteredAt("2016-03-01T10:00:00.000Z");
        // The first request starts FtueActivity with the type's name in the ftue_type extra. The
        // second request for the same type starts nothing, since each tutorial is shown only once.
        FtueActivity.tryStartActivity(host, FtueActivity.FtueType.PROFILE_1);
        Intent shown = shadowOf(host).getNextStartedActivity();
        assertEquals(FtueActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("PROFILE_1", shown.getStringExtra("ftue_type"));

        FtueActivity.tryStartActivity(host, FtueActivity.FtueType.PROFILE_1);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void usersFromBeforeTheCutoffSeeNoTutorial() {
        Activity host = hostForUserRegisteredAt("2015-12-19T12:59:59.000Z");
        // A sign-up time before the cutoff makes tryStartActivity start nothing, even on the first
        // request.
        FtueActivity.tryStartActivity(host, FtueActivity.FtueType.OFFERS_1);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theTwoPageTutorialIsDismissedFromItsSecondPage() {
        // The type is passed by name in the ftue_type extra, the same form in which
        // tryStartActivity writes it.
        Intent intent = new Intent().putExtra("ftue_type", "OFFERS_2");
        FtueActivity ftue = Robolectric.buildActivity(FtueActivity.class, intent).setup().get();
        View second = ftue.findViewById(R.id.offers2_page2);
        assertEquals(View.GONE, second.getVisibility());

        // The next button on page one makes page two visible. Its ok button finishes the activity
        // and sets the static just-dismissed flag.
        ftue.findViewById(R.id.ftue_offers_btn_next_2_1).performClick();
        assertEquals(View.VISIBLE, second.getVisibility());
        second.findViewById(R.id.ftue_btn_ok).performClick();
        assertTrue(ftue.isFinishing());
        assertTrue(FtueActivity.getJustDismissed());
    }
}
