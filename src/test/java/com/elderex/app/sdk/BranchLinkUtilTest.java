/*
 * Signs in a verified user against a StubServer, builds the invite link through BranchLinkUtil,
 * and checks its path and query parameters. It then opens a plain activity with that link as a
 * VIEW intent and initialises BranchUtil on it. Finally it shows the sign-up-to-collect popup,
 * whose text must carry the link's referrer name and points, and whose OK button must run the
 * callback.
 */
package com.elderex.app.sdk;

import static com.belrolio.ui.other.AccountTestSupport.host;
import static com.belrolio.ui.other.AccountTestSupport.verifiedUser;
import static com.belrolio.ui.other.AccountTestSupport.PASSWORD;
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
 * The invite link of a signed-in user: it carries the user's referrer code and what a friend gets, and the app
 * opened from it shows the older dispatcher's collect-now popup with the friend and the points.
 */
@RunWith(RobolectricTestRunner.class)
public class BranchLinkUtilTest {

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
    public void theInviteLinkCarriesTheReferrerCodeAndThePointsThatTheOpenedAppShows() throws Exception {
        // The server must know the verified user before signInUser can return true.
        verifiedUser(server, "ann@example.com", context);
        Activity activity = host();
        assertTrue(new SignInServiceBootup().signInUser(activity, "ann@example.com", PASSWORD));

        final String[] delivered = new String[1];
        // The link arrives through the callback; it must equal what getLinkInvite returns
        // afterwards.
        BranchLinkUtil.initBranchLinksUrlInvite(link -> delivered[0] = link, activity);

        assertEquals(BranchLinkUtil.getLinkInvite(), delivered[0]);
        Uri link = Uri.parse(delivered[0]);
        assertEquals("/invite/ann", link.getPath());
        assertEquals("ann", link.getQueryParameter("branchlink_send_referrer_code_name"));
        assertEquals("100", link.getQueryParameter("branchlink_send_referrer_code_points")); // seed: invitee_bonus
        assertEquals("invite", link.getQueryParameter("utm_campaign"));

        // The link as a VIEW intent is what opening the invite delivers; BranchUtil is initialised
        // on this activity.
        Activity opened = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        BranchUtil.initBranch(opened);
        assertTrue(BranchUtil.getIsInited());
        // The popup's callback sets this flag, so the effect of the OK click can be checked.
        final boolean[] collect = new boolean[1];
        BranchUtil.showSignUpNowToCollectPopup(() -> collect[0] = true, opened);
        // The message joins the referrer name and the points carried by the link's two referrer
        // parameters.
        assertEquals("ann invited you. Sign up to collect 100 points.", ((TextView) dialogView(R.id.invite_welcome_msg)).getText().toString());
        dialogView(R.id.invite_welcome_btn_ok).performClick();
        assertTrue(collect[0]);
    }
}
