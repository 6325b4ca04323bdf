/*
 * Robolectric tests that drive SignUpActivity against a StubServer started for each test. Every
 * test first creates an anonymous user, then fills the form through the type and click helpers
 * from AccountTestSupport. They check the stored user info, the server's store and the visible UI.
 * The page is opened with an IResponse whose navigateToHome bumps homeCalls, which is how the
 * tests see the page hand control back to home.
 */
package com.belrolio.ui.other;

import static com.belrolio.ui.other.AccountTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.assertHomeShowsBadgeNoticeOnce;
import static com.elderex.app.ui.bonus.BonusTestSupport.await;
import static com.elderex.app.ui.bonus.BonusTestSupport.newAnonUser;
import static com.elderex.app.ui.bonus.BonusTestSupport.shownDialog;
import static com.elderex.app.ui.bonus.BonusTestSupport.signUp;
import static com.elderex.app.ui.bonus.BonusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.elderex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/**
 * Sign up against the stand-in server: the anonymous account becomes a registered one, whose
 * e-mail the profile shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private Context context;
    private StubServer server;
    /**
     * Counts navigateToHome calls; the main test waits until it reaches exactly 1.
     */
    private final int[] homeCalls = new int[1];

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        // GlobalVar is static, so the cached e-mail is cleared to keep one test's sign-up from
        // showing up in the next.
        GlobalVar.sUserEmail = null;
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so it is stopped here.
        server.stop();
    }

    private SignUpActivity openSignUp() {
        Activity host = host();
        // next(host, SignUpActivity.class) then picks up the activity this call launched from
        // host.
        SignUpActivity.startActivityReorder(host, new SignUpActivity.IResponse() {
            public void navigateToHome() { homeCalls[0]++; }
            public void onGoBack() {}
            public void onSignInCompleted() {}
        });
        return next(host, SignUpActivity.class);
    }

    @Test
    public void signUpTurnsTheAnonymousAccountIntoARegisteredOne() throws Exception {
        newAnonUser(context);
        // Kept so the test can prove that sign-up upgrades the same account instead of creating a
        // new user id.
        int anonId = LibSharedPrefJson.getUserInfo(context).userId;
        assertFalse(LibSharedPrefJson.getUserInfo(context).isRegistered);

        SignUpActivity page = openSignUp();
        View root = page.getWindow().getDecorView();
        type(root, R.id.et_email_container, "ann@example.com");
        type(root, R.id.et_username_container, "Ann");
        type(root, R.id.et_password_container, PASSWORD);
        click(root, R.id.signup_btn);
        // The sign-up button first asks for confirmation; the third test shows that no such dialog
        // appears when validation fails.
        confirmDialog();
        // no inviter: the page asks for an inviter code, which the user skips
        await("the sign-up", () -> shownDialog() != null && shownDialog().findViewById(R.id.input_referrer_container) != null);
        AlertDialog referrerDialog = (AlertDialog) shownDialog();
        // Pressing the negative button skips the inviter code, after which the page calls
        // navigateToHome.
        referrerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("home", () -> homeCalls[0] == 1);

        assertTrue(LibSharedPrefJson.getUserInfo(context).isRegistered);
        assertEquals(anonId, LibSharedPrefJson.getUserInfo(context).userId);
        // A "verify" token stored for the address is the server-side sign that a verification
        // e-mail was issued.
        assertNotNull("the verification e-mail", server.store().lastToken("ann@example.com", "verify"));
        assertTrue(page.isFinishing());
        // back on HOME, the badge sign-up earned is told once
        assertHomeShowsBadgeNoticeOnce("Signed Up");

        // the profile shows the e-mail the user signed up with
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final TextView email = profile.findViewById(R.id.profile_email);
        // The profile fills in the e-mail asynchronously, so the test polls instead of reading the
        // field once.
        await("the profile", () -> "ann@example.com".equals(email.getText().toString()));
    }

    @Test
    public void theSettingsPageOpenedBeforeSignUpResumes() throws Exception {
        newAnonUser(context);
        Activity host = host();
        ContainerLibActivity.startFragSettings(host);
        // Builds the settings page from the intent host just started, so it is alive while the
        // sign-up happens.
        ActivityController<ContainerLibActivity> settings = Robolectric.buildActivity(ContainerLibActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        signUp("ann@example.com", "Ann", context);
        // A pause and resume makes the page show the stored user info again, which now holds the
        // obscured e-mail from sign-up.
        settings.pause().resume();
        TextView email = settings.get().findViewById(R.id.setting_email_value);
        assertEquals(LibSharedPrefJson.getUserInfo(context).obscuredEmail, email.getText().toString());
    }

    @Test
    public void anEmptyEmailFieldIsRefusedBeforeAnyRequest() throws Exception {
        newAnonUser(context);
        SignUpActivity page = openSignUp();
        View root = page.getWindow().getDecorView();
        type(root, R.id.et_username_container, "Ann");
        type(root, R.id.et_password_container, PASSWORD);
        click(root, R.id.signup_btn);

        // The missing e-mail is caught on the device: no confirmation dialog, nothing in the
        // server outbox, a toast shown, and the account is still anonymous.
        assertNull("no confirmation", shownDialog());
        assertEquals(0, server.store().outbox().size());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(LibSharedPrefJson.getUserInfo(context).isRegistered);
    }
}
