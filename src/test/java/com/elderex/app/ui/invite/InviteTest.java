/*
 * Drives the invite screens under Robolectric against a local StubServer that is started before
 * each test and stopped after it. Each test first builds its accounts through inviterWithInvitees,
 * which signs up an inviter and the given number of invitees who enter the inviter's code. It then
 * saves the inviter back as the cached user, so the screens ask the server as that user. Screens
 * are opened with Robolectric.buildActivity, and the tests poll with await until the server's
 * answer shows in a view, a dialog or a cached timestamp before they assert.
 */
package com.elderex.app.ui.invite;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.MyJson;
import com.belrolio.util.LibUtil;
import com.belrolio.ui.invite.InviteStatsActivity;
import com.belrolio.ui.other.AccountTestSupport;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.InviteMainActivity;
import com.elderex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import backend.StubServer;

/**
 * Invite page, referral list, entering an inviter's code and VIP reward against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Started here and stopped in tearDown, so each test gets its own server run.
        server = startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A registered inviter and the given number of users who entered the inviter's code; the inviter stays signed in. */
    private String inviterWithInvitees(int invitees) throws Exception {
        // Every account starts from a new anonymous identity, so the signUp that follows works on
        // an unregistered session; Accounts.signUp refuses a session that is already registered
        // with 409.
        newAnonUser(context);
        MyJson.MyJsonObject inviter = signUp("ann@example.com", "Ann", context);
        // The inviter's code as the server handed it out, read from the app's cached user info
        // right after sign-up.
        String code = LibSharedPrefJson.getUserInfo(context).myReferrerCode;
        for (int i = 0; i < invitees; i++) {
            newAnonUser(context);
            signUp("friend" + i + "@example.com", "Friend" + i, context);
            // Each invitee that enters the code counts once among the inviter's invitees, so
            // invitees = 2 makes the invite page count two.
            enterReferrer(code, context);
        }
        // At this point the last signed-up invitee is the cached user; saving the inviter's JSON
        // back makes later requests act as the inviter.
        LibSharedPrefJson.saveUserJsonInfo(inviter, context);
        LibUtil.handleTimeReset();
        return code;
    }

    private InviteMainActivity openInvitePage() throws Exception {
        final InviteMainActivity page = Robolectric.buildActivity(InviteMainActivity.class).setup().get();
        final TextView codeView = page.findViewById(R.id.invite_main_referrer_code_container).findViewById(R.id.invite_text2_id);
        // The page fills the code view only once the server's answer arrives, so a non-empty code
        // shows that loading is done.
        await("the invite page", () -> codeView.getText().length() > 0);
        return page;
    }

    @Test
    public void invitePageShowsTheCodeAndItsQr() throws Exception {
        String code = inviterWithInvitees(0);
        InviteMainActivity page = openInvitePage();
        TextView codeView = page.findViewById(R.id.invite_main_referrer_code_container).findViewById(R.id.invite_text2_id);
        assertEquals(code, codeView.getText().toString());
        TextView linkView = page.findViewById(R.id.invite_main_referrer_link_container).findViewById(R.id.invite_text2_id);
        assertTrue(linkView.getText().toString().endsWith(code));
        // A non-null drawable shows that a QR image was set for the code.
        assertNotNull(((ImageView) page.findViewById(R.id.dialog_qr_img_view)).getDrawable());
        // With no invitees the inviter has no referral or VIP ledger entries, and
        // Accounts.referralEarnings sums only those, so the earnings read zero.
        assertEquals("0 pts", ((TextView) page.findViewById(R.id.invite_earnings_value)).getText().toString());
    }

    @Test
    public void anAnswerAfterLeavingThePageIsStillStored() throws Exception {
        inviterWithInvitees(0);
        synchronized (server.store()) { // the server answers once the page is gone
            Robolectric.buildActivity(InviteMainActivity.class).setup().pause().stop().destroy();
        }
        // A non-zero INVITE timestamp shows that the response was still saved, though no activity
        // was alive to display it.
        await("the answer", () -> TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.INVITE) != 0);
    }

    @Test
    public void referralListShowsWhoEnteredTheCode() throws Exception {
        inviterWithInvitees(1);
        InviteStatsActivity page = Robolectric.buildActivity(InviteStatsActivity.class).setup().get();
        final TextView qualified = page.findViewById(R.id.invite_status_qualified_invites);
        // Waiting on the qualified count confirms that the list request finished; one invitee
        // gives the string "1".
        await("the referral list", () -> "1".equals(qualified.getText().toString()));
        RecyclerView list = page.findViewById(R.id.recycler_view_id);
        // RecyclerView binds no rows until it has been laid out, so layout comes before findText.
        layout(list);
        // Friend0 is the username of the single invitee created in inviterWithInvitees.
        assertNotNull(findText(list, "Friend0"));
    }

    @Test
    public void aCodeIsTakenAfterAnEmptyOneWasRefused() throws Exception {
        String code = inviterWithInvitees(0);
        // A fresh anonymous user with no inviter yet; Accounts.setReferral answers 409 for a user
        // whose inviter is already set.
        newAnonUser(context);
        ContainerLibActivity page = AccountTestSupport.openPage(ContainerLibActivity.FragType.ENTER_REFERRER);
        View submit = page.findViewById(R.id.enter_referrer_submit_btn);
        submit.performClick();
        // The expected text is one of the app's own string resources, so the empty field is
        // refused before any server answer is needed.
        assertEquals(context.getString(R.string.profile_error_empty_referrer), dialogMessage());
        dismissDialog();

        AccountTestSupport.type(page.getWindow().getDecorView(), R.id.new_inviter_container, code);
        submit.performClick();
        // The page finishing is taken as the sign that the code was accepted.
        await("the code to be taken", page::isFinishing);
    }

    @Test
    public void vipRewardWithEmptyPayPalAddressShowsTheError() throws Exception {
        inviterWithInvitees(2); // two invites make a VIP
        InviteMainActivity page = openInvitePage();
        TextView rewardView = page.findViewById(R.id.invite_vip_bonus_reward);
        // Recorded so the end of the test can check that the failed save changed nothing on
        // screen.
        String shownBefore = rewardView.getText().toString();

        page.findViewById(R.id.vip_reward_container).performClick();
        // Returns the last popup Robolectric saw shown, which here is the one opened by the click
        // above.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem payPal = null;
        // The PayPal choice is found by its title rather than its position, because the list comes
        // from the server's vip_rewards.
        for (int i = 0; i < menu.getMenu().size(); i++) {
            if (menu.getMenu().getItem(i).getTitle().toString().equals("PayPal cash")) {
                payPal = menu.getMenu().getItem(i);
            }
        }
        assertNotNull(payPal);
        // Runs the popup's own click listener with the PayPal item, as a tap on that item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(payPal);
        // Runs pending main-looper work, so the dialog opened by the listener exists before its
        // views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) dialogView(R.id.dialog_paypal_email_input)).setText("");
        ((Button) dialogView(R.id.dialog_ok_btn)).performClick();
        // The error arrives from the server, so it is awaited rather than checked at once;
        // Accounts.vipReward checks the PayPal address only for a choice marked paypal.
        await("the error", () -> dialogMessage() != null && dialogMessage().contains("e-mail"));
        // A refused save must leave the reward text as it was before.
        assertEquals(shownBefore, rewardView.getText().toString());
    }
}
