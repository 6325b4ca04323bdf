package com.elderex.app.sdk;

import static com.belrolio.ui.other.AccountTestSupport.PASSWORD;
import static com.belrolio.ui.other.AccountTestSupport.host;
import static com.belrolio.ui.other.AccountTestSupport.verifiedUser;
import static com.elderex.app.ui.bonus.BonusTestSupport.dialogView;
import static com.elderex.app.ui.bonus.BonusTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.service.SignInServiceBootup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

/**
 * The app opened from a friend's invite link: the older dispatcher's collect-now popup names the
 * friend and the points.
 */
@RunWith(RobolectricTestRunner.class)
public class BranchUtilTest {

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
    public void anInviteLinkShowsWhoInvitedAndThePointsToCollect() throws Exception {
        verifiedUser(server, "ann@example.com", context);
        Activity sharer = host();
        assertTrue(new SignInServiceBootup().signInUser(sharer, "ann@example.com", PASSWORD));
        final String[] link = new String[1];
        BranchLinkUtil.initBranchLinksUrlInvite(url -> link[0] = url, sharer);

        Activity opened = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]))).setup().get();
        BranchUtil.initBranch(opened);
        assertTrue(BranchUtil.getIsInited());

        final boolean[] collect = new boolean[1];
        BranchUtil.showSignUpNowToCollectPopup(() -> collect[0] = true, opened);
        assertEquals("ann invited you. Sign up to collect 100 points.", ((TextView) dialogView(R.id.invite_welcome_msg)).getText().toString());
        dialogView(R.id.invite_welcome_btn_ok).performClick();
        assertTrue(collect[0]);
    }
}
