/*
 * Exercises the password flows for one verified user: requesting a reset e-mail, changing the
 * password on the settings page, and changing it on the update screen, which checks the current
 * password first. Each flow is driven through the screen's fields and buttons, then confirmed
 * through the server's store or by trying to sign in with SignInRequest.
 */
package com.belrolio.ui.other;

import static com.belrolio.ui.other.AccountTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.await;
import static com.elderex.app.ui.bonus.BonusTestSupport.dialogMessage;
import static com.elderex.app.ui.bonus.BonusTestSupport.startServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belrolio.http_request.SignInRequest;
import com.belrolio.util.ErrorParseUtil;
import com.elderex.app.R;
import com.elderex.app.ui.activity.UpdateMainActivity;
import com.elderex.app.util.RequestAppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/**
 * Reset and change the password against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        // Every test starts from this account, with PASSWORD as its current password.
        verifiedUser(server, "ann@example.com", context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Whether the server lets that e-mail and password sign in. */
    private boolean signInWorks(String password) throws Exception {
        // A Boolean array, not boolean, so null means no answer yet; the callback sets true or
        // false and the wait ends on either.
        final Boolean[] result = new Boolean[1];
        new SignInRequest().signIn(SignInRequest.SignInType.BOOTUP, "ann@example.com", password, RequestAppUtil.initRequestHelper(),
                new SignInRequest.IRequestResponse() {
                    public void onStartService() {}
                    public void onSuccess(SignInRequest.ResponseInfo info) { result[0] = true; }
                    public void onError(ErrorParseUtil.ErrorObject eo) { result[0] = false; }
                    public void onFinally() {}
                }, context);
        await("the sign-in", () -> result[0] != null);
        return result[0];
    }

    @Test
    public void resetPasswordSendsTheEmail() throws Exception {
        ContainerLibActivity page = openPage(ContainerLibActivity.FragType.RESET_PASSWORD);
        View root = page.getWindow().getDecorView();
        type(root, R.id.user_email_container, "ann@example.com");
        click(root, R.id.reset_pwd_submit_btn);

        // The dialog text is matched by its start only; the token check then shows the server made
        // a reset token for that address.
        await("the answer", () -> dialogMessage() != null && dialogMessage().startsWith("We sent a password reset link"));
        assertNotNull("the reset e-mail", server.store().lastToken("ann@example.com", "reset"));
        confirmDialog();
        // Confirming the success dialog closes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void changePasswordFromTheSettings() throws Exception {
        ContainerLibActivity page = openPage(ContainerLibActivity.FragType.PASSWORD);
        View root = page.getWindow().getDecorView();
        type(root, R.id.update_pwd_new_password1_container, "newpass99");
        type(root, R.id.update_pwd_new_password2_container, "newpass99");
        click(root, R.id.change_password_save_btn);

        await("the answer", () -> "Your password was changed.".equals(ShadowToast.getTextOfLatestToast()));
        // Both sign-ins are needed: the new password working and the old PASSWORD being refused
        // shows the password was replaced.
        assertTrue(signInWorks("newpass99"));
        assertFalse(signInWorks(PASSWORD));
    }

    @Test
    public void changePasswordWithTheCurrentOne() throws Exception {
        Activity host = host();
        UpdateMainActivity.startUpdateActivity(host, UpdateMainActivity.UpdateType.PASSWORD);
        UpdateMainActivity page = next(host, UpdateMainActivity.class);
        View root = page.getWindow().getDecorView();
        // The first save uses a wrong current password, so the server refuses it and the password
        // stays PASSWORD.
        type(root, R.id.update_pwd_old_password_container, "not-my-password");
        type(root, R.id.update_pwd_new_password1_container, "newpass99");
        type(root, R.id.update_pwd_new_password2_container, "newpass99");
        click(root, R.id.change_password_save_btn);
        await("the refusal", () -> "The password is incorrect.".equals(dialogMessage()));
        confirmDialog();

        // Only the current-password field is retyped; both new-password fields keep newpass99 from
        // the first try.
        type(root, R.id.update_pwd_old_password_container, PASSWORD);
        click(root, R.id.change_password_save_btn);
        // On this screen success comes as a dialog rather than the toast of the settings page, and
        // the screen finishes only after it is confirmed.
        await("the answer", () -> "Your password was changed.".equals(dialogMessage()));
        confirmDialog();
        assertTrue(page.isFinishing());
        assertTrue(signInWorks("newpass99"));
    }
}
