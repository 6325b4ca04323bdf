/*
 * Tests the BootUpActivity launch flow with Robolectric against a StubServer started for each
 * test. The app's SERVER_URL preference is pointed at that server before any activity is built.
 * Each test then waits for the outcome: MainActivity for a new user who accepts consent and for a
 * user with a stored account, a toast when the server is down, and a message that only its OK can
 * close when there is no network. The await helper idles the main looper in a loop, because the
 * app's requests answer from a background thread.
 */
package com.elderex.app.ui.bootup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.belrolio.http_request.AnonCreateRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.util.ErrorParseUtil;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.StubServer;

/**
 * The launch flow of BootUpActivity against stubs/server: a new user, a returning user, a server
 * that is down.
 */
@RunWith(RobolectricTestRunner.class)
public class BootUpActivityTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // Set before any activity starts, so that every request the app makes goes to this test's
        // server.
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.SERVER_URL, server.baseUrl(), context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserTapsLaunchAcceptsConsentAndReachesMainActivityWithAnAccount() throws Exception {
        BootUpActivity activity = Robolectric.buildActivity(BootUpActivity.class).setup().get();
        View launcher = activity.findViewById(R.id.launcher_container);
        // The launch button only appears for a user with no stored account; the returning-user
        // test asserts it stays INVISIBLE.
        await("the launch button", () -> launcher.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.launch_button).performClick();
        // The consent dialog is recognised by its accept button, not by its type or its position
        // among the shown dialogs.
        await("the consent dialog", () -> showingDialogWith(R.id.gdpr_accept_btn) != null);
        showingDialogWith(R.id.gdpr_accept_btn).findViewById(R.id.gdpr_accept_btn).performClick();

        Intent next = awaitStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int userId = LibSharedPrefJson.getUserInfo(context).userId;
        // Relies on pointsOf returning a non-negative balance only for an account the server has
        // stored.
        assertTrue("the server holds the new account", server.store().pointsOf(userId) >= 0);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        BottomNavigationView nav = main.findViewById(R.id.bottom_nav_view);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
    }

    @Test
    public void returningUserBootsStraightToMainActivity() throws Exception {
        // A saved account makes BootUpActivity skip the launch button and go straight on.
        createStoredAccount();

        BootUpActivity activity = Robolectric.buildActivity(BootUpActivity.class).setup().get();
        Intent next = awaitStartedActivity();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.launcher_container).getVisibility());
    }

    @Test
    public void serverDownShowsTheBootUpError() throws Exception {
        // Stopped before the activity is built, so the boot request fails from the start.
        server.stop();

        BootUpActivity activity = Robolectric.buildActivity(BootUpActivity.class).setup().get();
        await("the error", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Bootup failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.launcher_container).getVisibility());
        // No next screen was started, so the user stays on the boot screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkOnlyTheMessagesOkClosesTheScreen() throws Exception {
        // A null active network makes the app see no connection at all.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        BootUpActivity activity = Robolectric.buildActivity(BootUpActivity.class).setup().get();
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back does not close the message, because BootUpDialogUtil sets it non-cancelable.
        message.onBackPressed();
        assertTrue(message.isShowing());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK button runs the dialog's response, and the boot screen finishes as a result.
        assertTrue(activity.isFinishing());
    }

    /** An anonymous account made through the app's own request and stored as the app stores it. */
    private void createStoredAccount() throws Exception {
        final AnonCreateRequest.ResponseInfo[] answer = new AnonCreateRequest.ResponseInfo[1];
        // Uses the app's own request against the server, so the stored account has the exact form
        // the app expects.
        new AnonCreateRequest().createUser(null, null, new AnonCreateRequest.IRequestResponse() {
            public void onStartService() {}
            public void onError(ErrorParseUtil.ErrorObject errorObject) { fail(errorObject.errorMsg); }
            public void onSuccess(AnonCreateRequest.ResponseInfo responseInfo) { answer[0] = responseInfo; }
            public void onFinally() {}
        }, context);
        await("the account", () -> answer[0] != null);
        // Saving the returned JSON is what makes BootUpActivity treat this user as a returning
        // one.
        LibSharedPrefJson.saveUserJsonInfo(answer[0].userJsonInfo, context);
    }

    private static Dialog showingDialogWith(int viewId) {
        // getShownDialogs also lists dialogs that were later dismissed, so isShowing filters them
        // out.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static Intent awaitStartedActivity() throws InterruptedException {
        final Intent[] next = new Intent[1];
        // The intent is captured inside the condition because getNextStartedActivity removes it
        // from the queue, and a second read would return the next intent or null.
        await("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until cond holds; the app's requests answer from a background thread. */
    private static void await(String what, BooleanSupplier cond) throws InterruptedException {
        // 300 rounds with a 20 ms sleep give roughly 6 seconds before the test fails.
        for (int i = 0; i < 300; i++) {
            // Idling runs the work posted to the main thread, such as request callbacks, before
            // the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
