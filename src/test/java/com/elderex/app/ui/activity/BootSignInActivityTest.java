/*
 * Robolectric tests sign in through BootSignInActivity against a StubServer, which setUp starts
 * for the application context and tearDown stops. Each test first registers a verified account on
 * the server. It then replaces that account locally with a new anonymous user, so the sign-in has
 * to bring the account back. The open helper starts the page from a host, fills in e-mail and
 * password and presses sign in. Each test then confirms the dialog and waits for either the
 * listener or the server's error toast.
 */
package com.elderex.app.ui.activity;

import static com.belrolio.ui.other.AccountTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.await;
import static com.elderex.app.ui.bonus.BonusTestSupport.newAnonUser;
import static com.elderex.app.ui.bonus.BonusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.belrolio.localcache.LibSharedPrefJson;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/**
 * The older boot-up sign-in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BootSignInActivityTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the started page, so callers can inspect the activities it launches after the
     * sign-in.
     */
    private BootSignInActivity open(Activity host, BootSignInActivity.IBootSigninResponse listener, String email, String password) {
        BootSignInActivity.startActivitySignin(host, listener);
        BootSignInActivity page = next(host, BootSignInActivity.class);
        ((EditText) page.findViewById(R.id.et_email)).setText(email);
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        click(page.getWindow().getDecorView(), R.id.signin_btn);
        return page;
    }

    @Test
    public void anExistingUserIsSignedInAndGoesOnToTheMainScreen() throws Exception {
        verifiedUser(server, "ann@example.com", context);
        // The account's id is read before newAnonUser overwrites the stored user, so the later
        // assert can prove that the sign-in restored it.
        int annId = LibSharedPrefJson.getUserInfo(context).userId;
        newAnonUser(context);

        final boolean[] home = new boolean[1];
        Activity host = host();
        BootSignInActivity page = open(host, () -> home[0] = true, "ann@example.com", PASSWORD);
        // The sign-in goes on only after the confirmation dialog is accepted; await then polls
        // until the listener has set the flag.
        confirmDialog();
        await("the sign-in", () -> home[0]);

        assertEquals(annId, LibSharedPrefJson.getUserInfo(context).userId);
        assertTrue(LibSharedPrefJson.getUserInfo(context).isRegistered);
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        verifiedUser(server, "ann@example.com", context);
        newAnonUser(context);

        final boolean[] home = new boolean[1];
        open(host(), () -> home[0] = true, "ann@example.com", "wrong-password");
        confirmDialog();
        // The expected text is the server's own message. The listener must not have run, so the
        // user never reaches the main screen.
        await("the error", () -> "The password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, home[0]);
    }
}
