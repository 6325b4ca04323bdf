/*
 * Checks that the notification inbox lists the referral notice the StubServer produces when a
 * second user enters the first user's invite code. Each test points the app at a fresh server in
 * setUp and stops it in tearDown, and every user is made through the app's own requests.
 */
package com.elderex.app.ui.fragment;

import static com.belrolio.ui.other.AccountTestSupport.openPage;
import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.MyJson;
import com.belrolio.ui.other.ContainerLibActivity;
import com.elderex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

/**
 * The notifications inbox shows what the server sent the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // startServer stores the server's base URL as the app's server address, so each request
        // below goes to this server.
        server = startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theInboxShowsTheReferralNotice() throws Exception {
        newAnonUser(context);
        MyJson.MyJsonObject inviter = signUp("ann@example.com", "Ann", context);
        // The code is read right after the first sign-up, because each later newAnonUser, signUp
        // and enterReferrer call replaces the stored user.
        String code = LibSharedPrefJson.getUserInfo(context).myReferrerCode;
        newAnonUser(context);
        signUp("bob@example.com", "Bob", context);
        enterReferrer(code, context);
        // The inviter is stored again as the signed-in user, so the inbox opened next shows the
        // inviter's notices rather than the second user's.
        LibSharedPrefJson.saveUserJsonInfo(inviter, context);

        ContainerLibActivity page = openPage(ContainerLibActivity.FragType.NOTIFICATION_INBOX);
        final GridView grid = page.findViewById(R.id.notif_grid);
        await("the inbox", () -> grid.getVisibility() == View.VISIBLE);
        layout(grid);
        // layout first binds the grid's cells so findText can search their text; exactly one
        // notice is expected.
        assertEquals(1, grid.getAdapter().getCount());
        assertNotNull(findText(grid, "New referral"));
    }
}
