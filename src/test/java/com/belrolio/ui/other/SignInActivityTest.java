/*
 * Drives SignInActivity against the StubServer in two cases. In the first, Ann's verified account
 * exists, the device moves to a new anonymous account, and an in-session sign-in with a wrong
 * password and then the right one ends with Ann's id back in the cached user. In the second, Bob
 * signs up without opening his verification link, and a boot-up sign-in leads to a verify prompt
 * whose confirmation sends one more e-mail.
 */
package com.belrolio.ui.other;

import static com.belrolio.ui.other.AccountTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.await;
import static com.elderex.app.ui.bonus.BonusTestSupport.dialogMessage;
import static com.elderex.app.ui.bonus.BonusTestSupport.dismissDialog;
import static com.elderex.app.ui.bonus.BonusTestSupport.newAnonUser;
import static com.elderex.app.ui.bonus.BonusTestSupport.signUp;
import static com.elderex.app.ui.bonus.BonusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belrolio.http_request.SignInRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.elderex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

/**
 * Sign in during a session against the stand-in server: a wrong password, then the right one.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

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

    @Test
    public void aWrongPasswordShowsTheErrorAndTheRightOneSignsIn() throws Exception {
        verifiedUser(server, "ann@example.com", context);
        // Ann's id is kept so the end can check that the sign-in brought back this account and not
        // the anonymous one.
        int annId = LibSharedPrefJson.getUserInfo(context).userId;
        // another device state: a fresh anonymous account
        newAnonUser(context);
        // The ids must differ, or the final id check would pass without any sign-in.
        assertNotEquals(annId, LibSharedPrefJson.getUserInfo(context).userId);

        final boolean[] signedIn = new boolean[1];
        Activity host = host();
        // For INSESSION only the in-session callback is passed and the boot-up one is null; the
        // second test does the reverse.
        SignInActivity.startActivityReorder(SignInRequest.SignInType.INSESSION, host, null, new SignInActivity.IResponseInsession() {
            public void onLogInCompletedInsession() { signedIn[0] = true; }
        });
        SignInActivity page = next(host, SignInActivity.class);
        View root = page.getWindow().getDecorView();

        type(root, R.id.et_email_container, "ann@example.com");
        type(root, R.id.et_password_container, "wrong-password");
        click(root, R.id.signin_btn);
        // Each tap on sign-in is followed by confirming an alert before the server's answer is
        // awaited.
        confirmDialog();
        await("the error", () -> "The password is incorrect.".equals(dialogMessage()));
        // Closing the error keeps the next confirmDialog from finding this dialog instead of the
        // new one.
        dismissDialog();

        // Only the password is retyped; the e-mail field keeps Ann's address.
        type(root, R.id.et_password_container, PASSWORD);
        click(root, R.id.signin_btn);
        confirmDialog();
        await("the sign-in", () -> signedIn[0]);

        assertEquals(annId, LibSharedPrefJson.getUserInfo(context).userId);
        assertTrue(LibSharedPrefJson.getUserInfo(context).isRegistered);
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnverifiedAccountIsOfferedANewVerificationEmail() throws Exception {
        newAnonUser(context);
        // Bob's verification link is never opened, so his account stays unverified.
        signUp("bob@example.com", "Bob", context);
        newAnonUser(context);

        Activity host = host();
        SignInActivity.startActivityReorder(SignInRequest.SignInType.BOOTUP, host, new SignInActivity.IResponseBootup() {
            public void onLogInCompletedBootup() {}
        }, null);
        SignInActivity page = next(host, SignInActivity.class);
        View root = page.getWindow().getDecorView();
        type(root, R.id.et_email_container, "bob@example.com");
        type(root, R.id.et_password_container, PASSWORD);
        click(root, R.id.signin_btn);
        confirmDialog();
        await("the verify prompt", () -> dialogMessage() != null && dialogMessage().startsWith("Please verify"));
        // The outbox is counted once the prompt shows, so only the mail sent on confirming raises
        // it: if it held 1, it must reach 2.
        int mails = server.store().outbox().size();
        confirmDialog();
        await("the verification e-mail", () -> server.store().outbox().size() == mails + 1);
        // The page stays open, since an unverified account does not complete the sign-in.
        assertFalse(page.isFinishing());
    }
}
