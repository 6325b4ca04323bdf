/*
 * Checks the My Rewards pages of RewardsContainerActivity under Robolectric with a StubServer.
 * setUp prepares the one card the test needs. It credits points and redeems a card straight
 * through GiftCardRedeemRequest, waiting on its callback, so no UI runs before the test. The test
 * opens the list from a plain host activity, taps the card to open its detail and archives it from
 * the menu. It then resumes the list with the fetch timestamp reset and expects the empty layout.
 * The static MyRewardsDetailFragment.sReceivedCard is the shared state the waits watch, both to
 * see the detail load and to see the archive finish.
 */
package com.belrolio.ui.reward;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.ErrorParseUtil;
import com.elderex.app.R;
import com.elderex.app.http_request.GiftCardRedeemRequest;
import com.elderex.app.ui.rewards.MyRewardsDetailFragment;
import com.elderex.app.ui.rewards.MyRewardsMainFragment;
import com.elderex.app.ui.rewards.RewardsContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.StubServer;

/**
 * My Rewards against the stand-in server: the redeemed card is listed, and archiving takes it off
 * the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRewardsTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        newAnonUser(context);
        // A static fetch timestamp survives between tests; zeroing it lets the list page fetch the
        // cards when it is set up.
        MyRewardsMainFragment.sFetchTS_cardList = 0;
        // The points must be on the server before the redeem below, so that it can succeed.
        server.store().creditPoints(userId(context), 1500, "Welcome offer");
        // A one-element array lets the anonymous callback write the outcome; null means neither
        // onSuccess nor onError has answered yet.
        final String[] result = {null};
        new GiftCardRedeemRequest().redeemGiftCard("gc_amazon_us_5", null, new GiftCardRedeemRequest.IRequestResponse() {
            public void onStartService() {}
            public void onSuccess(GiftCardRedeemRequest.ResponseInfo info) { result[0] = "ok"; }
            public void onError(ErrorParseUtil.ErrorObject e) { result[0] = e.errorMsg; }
            public void onFinally() {}
        }, context);
        // Waits for either callback. Asserting "ok" then shows the server's error text on failure,
        // since onError stores errorMsg.
        await("the redeem", () -> result[0] != null);
        assertEquals("ok", result[0]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myRewardsListsTheCardAndArchiveMovesIt() throws Exception {
        // A bare Activity serves as the caller, so the intent startMyRewardsMain starts can be
        // read from its shadow and built as a real RewardsContainerActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RewardsContainerActivity.startMyRewardsMain(host);
        ActivityController<RewardsContainerActivity> main = Robolectric.buildActivity(RewardsContainerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        final RecyclerView cards = main.get().findViewById(R.id.card_recycler_view);
        // Exactly one item must be listed: the card redeemed in setUp.
        await("my rewards", () -> cards.getVisibility() == View.VISIBLE && cards.getAdapter().getItemCount() == 1);
        // the page title (with the balance) in the toolbar, not the app's name
        Toolbar toolbar = main.get().findViewById(R.id.toolbar);
        // The actual title is the assertion message, so a failure shows what the toolbar held.
        assertTrue(String.valueOf(toolbar.getTitle()), toolbar.getTitle().toString().startsWith("Rewards ("));

        clickRow(cards, "Amazon.com $5");
        // the card the list hands over; the detail's fetch may already answer while the page is set up
        final GiftCardReceivedData listed = MyRewardsDetailFragment.sReceivedCard;
        RewardsContainerActivity detail = Robolectric.buildActivity(RewardsContainerActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        await("the card detail", () -> MyRewardsDetailFragment.sReceivedCard != listed);

        // clickMenuItem runs the archive item as a tap would; idling then shows the confirm
        // dialog.
        shadowOf(detail).clickMenuItem(R.id.action_card_detail_archive);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The archive is done once the detail clears sReceivedCard and a second dialog shows its
        // result; that dialog's positive button closes it.
        await("the archive", () -> MyRewardsDetailFragment.sReceivedCard == null && shownDialog() != null);
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // back on My Rewards, fetched again: the server keeps the card among the archived ones only
        MyRewardsMainFragment.sFetchTS_cardList = 0;
        // Pausing and resuming the list is what makes it fetch again, now that the timestamp is
        // zero.
        main.pause().resume();
        final View empty = main.get().findViewById(R.id.card_main_empty_layout);
        // With no active card, the page shows its empty layout and sets the list INVISIBLE, not
        // GONE.
        await("the list again", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, cards.getVisibility());
    }
}
