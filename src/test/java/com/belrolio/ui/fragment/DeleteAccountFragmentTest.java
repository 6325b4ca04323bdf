/*
 * Drives the delete-account page against a stub server. An early submit, made before any code has
 * loaded, is rejected; then a signed-in user types the six-character code shown, confirms twice
 * and lands on the home screen. A later request made as that user gets a 404. The server is
 * started before each test and stopped after it.
 */
package com.belrolio.ui.fragment;

import static com.belrolio.ui.other.AccountTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.await;
import static com.elderex.app.ui.bonus.BonusTestSupport.dialogMessage;
import static com.elderex.app.ui.bonus.BonusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrolio.http_request.PageRequest;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.util.ErrorParseUtil;
import com.elderex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/**
 * Deleting the account: the server forgets the user and the app leaves for the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountFragmentTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test gets a fresh stub server bound to the app context, and tearDown stops it so
        // tests share no server state.
        server = startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deleteAccountAfterTypingTheCode() throws Exception {
        // before the page has loaded (with no user yet its fetch fails), an empty input is no match
        View early = openPage(ContainerLibActivity.FragType.DELETE_ACCOUNT).getWindow().getDecorView();
        type(early, R.id.delete_edit_text_id, "");
        click(early, R.id.submit_btn_id);
        assertEquals("Mismatch detected. Please try again.", ShadowToast.getTextOfLatestToast());

        // Registers and verifies a user on the stub server before the page is opened again, so
        // this time its fetch succeeds.
        verifiedUser(server, "ann@example.com", context);
        ContainerLibActivity page = openPage(ContainerLibActivity.FragType.DELETE_ACCOUNT);
        View root = page.getWindow().getDecorView();
        final TextView code = root.findViewById(R.id.delete_account_security_id);
        // The code arrives asynchronously; once it is six characters long, the fetch has finished.
        await("the page", () -> code.getText().length() == 6);

        type(root, R.id.delete_edit_text_id, code.getText().toString());
        click(root, R.id.submit_btn_id);
        assertEquals("Delete your account for good?", dialogMessage());
        // The first confirm answers the are-you-sure dialog; the result dialog is then awaited.
        confirmDialog();
        await("the answer", () -> "Your account was deleted.".equals(dialogMessage()));
        // Dismisses the result dialog before the started activity is read.
        confirmDialog();

        // A MAIN intent with the HOME category sends the user to the launcher rather than to
        // another screen of the app.
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // the server no longer knows this user
        final String[] error = new String[1];
        // Any request made as the deleted user serves as a probe; the callback records none on
        // success or the status code on error.
        new PageRequest().fetchPageHelp(context, new PageRequest.IRequestResponse() {
            public void onStartService() {}
            public void onSuccess(PageRequest.ResponseInfo info) { error[0] = "none"; }
            public void onError(ErrorParseUtil.ErrorObject eo) { error[0] = String.valueOf(eo.respCode); }
            public void onFinally() {}
        });
        // The callbacks run asynchronously, so the test waits until one of them has filled the
        // slot.
        await("the request", () -> error[0] != null);
        assertEquals("404", error[0]);
    }
}
