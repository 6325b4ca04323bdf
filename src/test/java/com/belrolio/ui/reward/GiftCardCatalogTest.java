/*
 * Drives MainActivity's rewards tab under Robolectric against a StubServer, with a new user from
 * newAnonUser in each test. setUp resets static state so every test fetches its own catalog: the
 * card-list fetch timestamp and the set of reward notices counted as showing. openRewardsTab
 * builds the activity and waits for catalog rows. brands reads the row titles. openCard taps a row
 * and builds the RewardsContainerActivity from the intent MainActivity started. Redeem results are
 * read back both from the server's store and from the user info the app caches.
 */
package com.belrolio.ui.reward;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.NewRewardNotice;
import com.belrolio.util.RewardNoticesUtil;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.ui.rewards.MyRewardsMainFragment;
import com.elderex.app.ui.rewards.RewardsContainerActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubServer;

/**
 * The REWARDS tab against the stand-in server: the catalog by country, and a redeem with enough
 * and with too few points.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardCatalogTest {

    private Context context;
    private StubServer server;
    private MainActivity mainActivity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        newAnonUser(context);
        // The timestamp is static, so it outlives a test in the same JVM; zeroing it lets the
        // rewards page fetch the card list anew, as MyRewardsTest also relies on when it
        // refetches.
        MyRewardsMainFragment.sFetchTS_cardList = 0;
        // a new process: no reward notice of an earlier test is still counted as showing
        RewardNoticesUtil.handleShowNotice(new ArrayList<NewRewardNotice>(), null, null);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here, whatever the
        // test's outcome.
        server.stop();
    }

    /**
     * Reads the balance straight from the server's store for the current user, cast to int so it
     * compares with the int expectations below.
     */
    private int serverPoints() {
        return (int) server.store().pointsOf(userId(context));
    }

    /** MainActivity on its REWARDS tab, once the catalog has come from the server. */
    private View openRewardsTab() throws Exception {
        // setup() takes the activity through create, start and resume, so the bottom navigation
        // exists before the tab is chosen.
        mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = mainActivity.findViewById(R.id.bottom_nav_view);
        nav.setSelectedItemId(R.id.navigation_rewards);
        // Idling the main looper runs the pending fragment work of the tab switch, so
        // getCurrentFragment returns the rewards page.
        shadowOf(Looper.getMainLooper()).idle();
        final View page = MainActivity.getCurrentFragment().getView();
        final RecyclerView list = page.findViewById(R.id.recycler_view_id);
        // The catalog answers from the server asynchronously, so this waits until the list is both
        // visible and has rows; a hidden or empty list keeps it waiting.
        await("the catalog", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        return page;
    }

    /**
     * After layout(list), reads the gc_title of each attached child row in order; only rows laid
     * out as children are listed.
     */
    private static List<String> brands(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view_id);
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.gc_title)).getText().toString());
        }
        return names;
    }

    /** Taps the brand's row: the card detail opens in the rewards container. */
    private RewardsContainerActivity openCard(View page, String brand) {
        clickRow((RecyclerView) page.findViewById(R.id.recycler_view_id), brand);
        // MainActivity opens the detail by intent, and Robolectric does not launch it, so the test
        // takes that intent and builds the activity from it.
        Intent intent = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(RewardsContainerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RewardsContainerActivity.class, intent).setup().get();
    }

    @Test
    public void catalogShowsTheCardsOfTheChosenCountry() throws Exception {
        View page = openRewardsTab();
        // Before any country is picked, the list shows the default country's cards in this order.
        assertEquals(Arrays.asList("Amazon", "PayPal"), brands(page));

        page.findViewById(R.id.rewards_country_dropdown_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dropdown opens a list dialog; its item at index 1 is chosen, and the looper is idled
        // again so the new country's catalog replaces the rows.
        shadowOf((AlertDialog) shownDialog()).clickOnItem(1); // Canada
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Canada", ((TextView) page.findViewById(R.id.rewards_country)).getText().toString());
        assertEquals(Arrays.asList("Amazon", "Coffee House"), brands(page));
    }

    @Test
    public void redeemWithEnoughPointsDeductsAndRecordsTheCard() throws Exception {
        // The credit must exceed the card's 1000 points; before also counts whatever the new user
        // already held.
        server.store().creditPoints(userId(context), 1500, "Welcome offer");
        final int before = serverPoints();
        RewardsContainerActivity detail = openCard(openRewardsTab(), "Amazon");

        detail.findViewById(R.id.rewards_detail_redeem_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The redeem ends in a second dialog holding bonus_ok_btn; polling for that view tells it
        // apart from the confirm dialog just clicked.
        await("the redeem notice", () -> shownDialog() != null && shownDialog().findViewById(R.id.bonus_ok_btn) != null);
        // the server took the card's 1000 points (and gave the 100 of the First Reward badge); the
        // balance the app shows follows
        assertEquals(before - 1000 + 100, serverPoints());
        // Worked example: with before = 1500, both the server and the cached user info must read
        // 1500 − 1000 + 100 = 600.
        assertEquals(before - 1000 + 100, LibSharedPrefJson.getUserInfo(context).currentPoints);

        // the notice leads to My Rewards, which lists the new card
        shownDialog().findViewById(R.id.bonus_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notice's OK starts My Rewards by intent from MainActivity; it is built here from
        // that intent.
        Intent intent = shadowOf(mainActivity).getNextStartedActivity();
        RewardsContainerActivity myRewards = Robolectric.buildActivity(RewardsContainerActivity.class, intent).setup().get();
        final RecyclerView cards = myRewards.findViewById(R.id.card_recycler_view);
        await("my rewards", () -> cards.getAdapter().getItemCount() > 0);
        // Lays out the rows so findText can search their views for the card's title.
        layout(cards);
        assertNotNull(findText(cards, "Amazon.com $5"));
        // the First Reward badge's notice comes with the next page that shows notices: HOME
        ((BottomNavigationView) mainActivity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.navigation_home);
        // The badge popup appears only after HOME is selected, so this waits for its title view
        // rather than for any dialog.
        await("the badge notice", () -> shownDialog() != null && shownDialog().findViewById(R.id.popup_badge_title) != null);
        assertEquals("First Reward", ((TextView) shownDialog().findViewById(R.id.popup_badge_title)).getText().toString());
        shownDialog().findViewById(R.id.popup_badge_close).performClick();
    }

    @Test
    public void redeemWithTooFewPointsShowsTheError() throws Exception {
        // No points are credited here, so before is the new user's starting balance, which the
        // test takes to be below the card's 1000.
        final int before = serverPoints();
        RewardsContainerActivity detail = openCard(openRewardsTab(), "Amazon");

        detail.findViewById(R.id.rewards_detail_redeem_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast names the shortfall, 1000 − before: with before = 0 the message is built from
        // "1000". The server balance must stay unchanged.
        assertEquals(context.getString(R.string.rewards_insufficient_msg, String.valueOf(1000 - before)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(before, serverPoints());
    }
}
