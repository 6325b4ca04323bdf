/*
 * Robolectric tests open the BONUS tab against a StubServer and click its reminder rows. They
 * check which screen or dialog each row opens, and that a row goes away once its task is done.
 * setUp starts the server for the application and stores a new anonymous user; tearDown stops the
 * server. Screens launched by the tab are taken through next. A row's absence is shown by findText
 * returning null after the tab has been opened again.
 */
package com.elderex.app.ui.bonus;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.http_request.NotifSettingChangeRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.ui.other.AccountTestSupport;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.util.ErrorParseUtil;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

/**
 * The BONUS tab's InMarket entry and its reminders (sign-up, verify e-mail, enter referrer, profile
 * survey, enable push, launch links), each shown while the user's state calls for it.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusRemindersTest {

    /**
     * The Application serves as the server's context, and as the place where permissions are
     * granted and some Intents are started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(app);
        newAnonUser(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen the BONUS tab started last, created and resumed. */
    private static <T extends Activity> T next(Class<T> type) {
        // The tab is a fragment, so the launching activity is taken from MainActivity's current
        // fragment.
        return AccountTestSupport.next(MainActivity.getCurrentFragment().getActivity(), type);
    }

    @Test
    public void inMarketEntryOpensTheLocationsOnceLocationIsAllowed() throws Exception {
        // All three location permissions are granted and location mode is set to high accuracy
        // before the entry is clicked.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        clickRow(openBonusTab(), "Shop & Earn");
        assertEquals("Shop & Earn", ((TextView) dialogView(R.id.dialog_permission_title)).getText().toString());
        dialogView(R.id.goto_locations_btn).performClick();

        Activity locations = next(ContainerLibActivity.class);
        assertEquals("INMARKET_LOCATIONS", locations.getIntent().getStringExtra("fragment_page"));
        // The locations page loads asynchronously; with no locations served it shows the empty
        // title.
        await("the locations", () -> findText(locations.getWindow().getDecorView(), app.getString(R.string.inmarket_empty_title)) != null);
    }

    @Test
    public void anonymousUsersRemindersOpenSignUpAndLaunchLinks() throws Exception {
        RecyclerView list = openBonusTab();
        clickRow(list, "Sign up");
        next(SignUpActivity.class);
        clickRow(list, "Try our sister app");
        // The launch link is started on the application, not the activity. Its URL must end with
        // the user's clientUserId as uid.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().endsWith("uid=" + LibSharedPrefJson.getUserInfo(app).clientUserId));
    }

    @Test
    public void profileReminderOpensTheProfileDetailsAndGoesOnceTheyAreSaved() throws Exception {
        clickRow(openBonusTab(), "About you");
        Activity page = next(ProfileDetailActivity.class);
        fillAndSubmitProfileDetails(page);
        // Saving the details finishes the page, so page::isFinishing serves as the await
        // condition.
        await("the save", page::isFinishing);
        assertNull(findText(openBonusTab(), "About you"));
    }

    @Test
    public void registeredUserVerifiesEmailAndEntersReferrerOnce() throws Exception {
        // The first anonymous user's referral code is read before a second user replaces it, so
        // the signed-up user can enter it as inviter.
        String code = LibSharedPrefJson.getUserInfo(app).myReferrerCode;
        newAnonUser(app);
        signUp("ann@example.com", "ann", app);
        RecyclerView list = openBonusTab();
        // Once signed up, the sign-up row is gone and the verify-e-mail row opens the STATUSVERIFY
        // page.
        assertNull(findText(list, "Sign up"));
        clickRow(list, "Verify your e-mail");
        assertEquals("STATUSVERIFY", next(ContainerLibActivity.class).getIntent().getStringExtra("fragment_page"));

        clickRow(list, "Were you invited?");
        Activity page = next(ContainerLibActivity.class);
        AccountTestSupport.type(page.getWindow().getDecorView(), R.id.new_inviter_container, code);
        page.findViewById(R.id.enter_referrer_submit_btn).performClick();
        // inviterName appears in the saved user info once the server has accepted the code; the
        // reminder then disappears from the reopened tab.
        await("the referrer saved", () -> LibSharedPrefJson.getUserInfo(app).inviterName != null);
        assertNull(findText(openBonusTab(), "Were you invited?"));
    }

    @Test
    public void pushReminderShowsItsPromptThenTheNotificationSettings() throws Exception {
        final boolean[] done = {false};
        // Push is turned off on the server first, since the reminder is expected while push is
        // off; onFinally signals that the request finished.
        NotifSettingChangeRequest.updateNotif(true, false, app, new NotifSettingChangeRequest.IRequestResponse() {
            public void onStartService() {}
            public void onSuccess(NotifSettingChangeRequest.ResponseInfo r) {}
            public void onError(ErrorParseUtil.ErrorObject e) {}
            public void onFinally() { done[0] = true; }
        });
        await("push turned off", () -> done[0]);
        RecyclerView list = openBonusTab();
        // The first click shows an explanatory prompt. Once that prompt is dismissed, the second
        // click opens the NOTIFICATION page.
        clickRow(list, "Turn on notifications");
        assertEquals("Allow notifications so that we can tell you when points arrive.", dialogMessage());
        dismissDialog();
        clickRow(list, "Turn on notifications");
        assertEquals("NOTIFICATION", next(ContainerLibActivity.class).getIntent().getStringExtra("fragment_page"));
    }
}
