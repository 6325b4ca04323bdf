/*
 * Robolectric tests drive MainActivity's BONUS tab against a StubServer, which setUp starts and
 * seeds with a new anonymous user and tearDown stops. Points are checked on both sides: the
 * server's store through serverPoints, and the user info the app saved. Each request answers
 * asynchronously, so the tests wait with await. The tests cover the daily check-in and a quiz
 * answered right and wrong. They also cover a play card that opens the store, and a scratch card
 * earned by three check-ins on consecutive server days and then scratched open.
 */
package com.elderex.app.ui.bonus;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.http_request.DailyCheckinRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.BonusPageData;
import com.belrolio.ui.bonus.ScratcherMainActivity;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.widget.ScratchView;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.util.RequestAppUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;

/**
 * The BONUS tab against the stand-in server: daily check-in, quiz, scratch cards, play-time.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusPageTest {

    private Context context;
    private StubServer server;
    /**
     * Set by openBonusTab, so any test that inspects started activities must open the tab first.
     */
    private MainActivity mainActivity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        newAnonUser(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** MainActivity on its BONUS tab, once the page has come from the server. */
    private RecyclerView openBonusTab() throws Exception {
        RecyclerView list = BonusTestSupport.openBonusTab();
        // The host activity is taken from the current fragment once the shared helper has opened
        // the tab.
        mainActivity = (MainActivity) MainActivity.getCurrentFragment().getActivity();
        return list;
    }

    private int serverPoints() {
        // Reads the balance the server keeps for the stored user's id, cast to int for comparison
        // with the local points.
        return (int) server.store().pointsOf(userId(context));
    }

    @Test
    public void checkInCreditsOnceADay() throws Exception {
        final int before = serverPoints();
        RecyclerView list = openBonusTab();

        clickRow(list, "Daily Check-in");
        Button checkinButton = dialogView(R.id.checkin_button);
        // Before the day's check-in, the dialog's button carries the claim label, and pressing it
        // sends the check-in.
        assertEquals(context.getString(R.string.button_get_scratch_cards), checkinButton.getText().toString());
        checkinButton.performClick();
        // day 1 of the streak is worth 10 points; the balance comes back in the user info
        await("the check-in", () -> serverPoints() == before + 10
                && LibSharedPrefJson.getUserInfo(context).currentPoints == before + 10);
        dismissDialog();

        // the page is fetched again and now shows the day as checked in: the dialog only counts down
        await("the page again", () -> layoutAndFind(list, "Come back tomorrow"));
        clickRow(list, "Daily Check-in");
        Button again = dialogView(R.id.checkin_button);
        assertNotEquals(context.getString(R.string.button_get_scratch_cards), again.getText().toString());
        // A second press on the same day must not credit anything. The short sleep and the looper
        // idle let any request it made finish before the balance is checked.
        again.performClick();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 10, serverPoints());
    }

    @Test
    public void playCardOpensTheStoreDialogAndTheStore() throws Exception {
        RecyclerView list = openBonusTab();
        layout(list);
        View card = findText(list, "Word Garden");
        // The click handler sits on the card root, so the loop walks up from the title text to the
        // view whose id is kp_main_id.
        while (card.getId() != R.id.kp_main_id) {
            card = (View) card.getParent();
        }
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Word Garden", ((TextView) dialogView(R.id.play_dialog_title)).getText().toString());
        ((Button) dialogView(R.id.play_dialog_install_btn)).performClick();
        // The install button starts a view Intent for the game's store listing from the main
        // activity.
        assertEquals("market://details?id=com.example.wordgarden",
                shadowOf(mainActivity).getNextStartedActivity().getData().toString());
    }

    /**
     * Lays the list out so that rows are bound, then reports whether the text is present; used as
     * an await condition.
     */
    private static boolean layoutAndFind(RecyclerView list, String text) {
        layout(list);
        return findText(list, text) != null;
    }

    /**
     * Opens the tab, checks one option of the quiz and submits it, then idles the looper to run
     * the posted click work. Callers then await the grading.
     */
    private void answerGeographyQuiz(int optionId) throws Exception {
        RecyclerView list = openBonusTab();
        clickRow(list, "Geography Quiz");
        ((RadioButton) dialogView(optionId)).setChecked(true);
        ((Button) dialogView(R.id.quiz_submit_btn)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightQuizAnswerIsCredited() throws Exception {
        final int before = serverPoints();
        answerGeographyQuiz(R.id.question2_opt); // Ottawa
        // A right answer adds 20 points, on the server and in the saved user info alike.
        await("the grading", () -> serverPoints() == before + 20
                && LibSharedPrefJson.getUserInfo(context).currentPoints == before + 20);
        // the credit is shown as a reward notice
        assertEquals("+20 pts", ((TextView) dialogView(R.id.reward_notice_point_amount)).getText().toString());
        dialogView(R.id.reward_notice_ok_btn).performClick();
        // the graded quiz leaves the page
        BonusPageAdapter adapter = (BonusPageAdapter) ((BonusPageFragment) MainActivity.getCurrentFragment()).getRecyclerView().getAdapter();
        for (BonusPageData row : adapter.getFilteredDataList()) {
            assertTrue(row.mQuizData == null || !"qz_geo".equals(row.mQuizData.quizStrId));
        }
    }

    @Test
    public void wrongQuizAnswerIsGradedWrong() throws Exception {
        final int before = serverPoints();
        answerGeographyQuiz(R.id.question1_opt); // Toronto
        // A wrong answer shows a dialog whose message names the right answer, and the balance
        // stays unchanged.
        await("the grading", () -> dialogMessage() != null && dialogMessage().contains("Ottawa"));
        assertEquals(before, serverPoints());
    }

    /**
     * Runs one check-in straight through DailyCheckinRequest with no UI. onFinally marks the end,
     * and any error message fails the assert.
     */
    private void checkInOnServer() throws Exception {
        final boolean[] done = {false};
        final String[] error = {null};
        new DailyCheckinRequest().initStartCheckin(RequestAppUtil.initRequestHelper(), new DailyCheckinRequest.IRequestResponse() {
            public void onStartService() {}
            public void onSuccess(DailyCheckinRequest.ResponseInfo responseInfo) {}
            public void onError(ErrorParseUtil.ErrorObject errorObject) { error[0] = errorObject.errorMsg; }
            public void onFinally() { done[0] = true; }
        }, context);
        await("a check-in", () -> done[0]);
        assertNull(error[0]);
    }

    /**
     * Imitates a finger: one down event at the origin, then sweeps across the full width every 16
     * pixels down to the height. For a 100-pixel-high cover that is y = 0, 16, …, 96, seven sweeps
     * in all. Every event shares one timestamp.
     */
    private static void scratch(View cover) {
        long t = SystemClock.uptimeMillis();
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int y = 0; y <= cover.getHeight(); y += 16) {
            cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, cover.getWidth(), y, 0));
        }
    }

    @Test
    public void revealedScratchCardCreditsItsPrize() throws Exception {
        // every third day of the check-in streak hands out a scratch card
        for (int day = 0; day < 3; day++) {
            checkInOnServer();
            // Moving the server clock one day forward between check-ins makes each check-in count
            // as a new day of the streak.
            server.store().advanceClock(24L * 3600 * 1000);
        }
        RecyclerView list = openBonusTab();
        layout(list);
        View card = findText(list, "Lucky Dog");
        assertNotNull(card);
        // Walks up from the title text to the scratcher container, whose click opens the scratch
        // page.
        while (card.getId() != R.id.item_scratcher_container) {
            card = (View) card.getParent();
        }
        card.performClick();
        // The page start is not immediate, so the test waits until an Intent is queued before
        // taking it.
        await("the scratch page to open", () -> shadowOf(mainActivity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(ScratcherMainActivity.class.getName(), intent.getComponent().getClassName());

        ScratcherMainActivity page = Robolectric.buildActivity(ScratcherMainActivity.class, intent).setup().get();
        final TextView title = page.findViewById(R.id.scratcher_title);
        await("the card", () -> "Lucky Dog".equals(title.getText().toString()));
        final int before = serverPoints();
        // Layout gives the covers their size. Without it, getHeight and getWidth are 0, and
        // scratch would send one sweep at y = 0 from x = 0 to x = 0.
        layout(page.getWindow().getDecorView());
        ScratchView multiplierCover = page.findViewById(R.id.scratch_multiplier_cover);
        ScratchView boardCover = page.findViewById(R.id.scratch_board_cover);
        scratch(multiplierCover);
        scratch(boardCover);
        assertTrue(multiplierCover.isRevealed() && boardCover.isRevealed());

        await("the prize", () -> shownDialog() != null && shownDialog().findViewById(R.id.reward_notice_title) != null);
        TextView amount = shownDialog().findViewById(R.id.reward_notice_point_amount);
        // The prize is read from the notice by stripping everything but digits, so "+20 pts" gives
        // 20. With no amount view the prize counts as 0, and the balance must stay the same.
        int won = amount == null ? 0 : Integer.parseInt(amount.getText().toString().replaceAll("[^0-9]", ""));
        await("the credit", () -> serverPoints() == before + won);
    }
}
