/*
 * Checks that turning off e-mails on the notification settings page is saved on the StubServer. A
 * verified user is made first, the page is opened through ContainerLibActivity as the app opens
 * it, the switch is flipped and saved, and the cached user is read only after the confirmation
 * toast shows.
 */
package com.belrolio.ui.other;

import static com.belrolio.ui.other.AccountTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.await;
import static com.elderex.app.ui.bonus.BonusTestSupport.startServer;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.Switch;

import com.belrolio.localcache.LibSharedPrefJson;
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
 * The notification settings page saves the e-mail choice on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingFragmentTest {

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
    public void turningEmailsOffIsSaved() throws Exception {
        verifiedUser(server, "ann@example.com", context);
        // The starting state: e-mails are allowed, so a false at the end can only come from the
        // save.
        assertTrue(LibSharedPrefJson.getUserInfo(context).canEmail);

        ContainerLibActivity page = openPage(ContainerLibActivity.FragType.NOTIFICATION);
        View root = page.getWindow().getDecorView();
        Switch emailSwitch = root.findViewById(R.id.can_email);
        assertTrue(emailSwitch.isChecked());
        emailSwitch.setChecked(false);
        click(root, R.id.notifications_save_btn);

        // The toast is the sign the request has answered; reading the cached user earlier could
        // still see the old value.
        await("the answer", () -> "Push notifications are on.".equals(ShadowToast.getTextOfLatestToast()));
        // the server's copy of the user, as it answered
        assertFalse(LibSharedPrefJson.getUserInfo(context).canEmail);
        // Push stays on, so only the switched setting changed.
        assertTrue(LibSharedPrefJson.getUserInfo(context).canPush);
    }
}
