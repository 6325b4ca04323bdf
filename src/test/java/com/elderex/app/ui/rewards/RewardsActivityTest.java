/*
 * Drives the rewards activity against a fresh StubServer with a new anonymous user for each test.
 * Most tests open it on its redeem tab through rewardsIntent, wait until the gift card grid is
 * visible and filled, and read the brand names from the bound cells with brands. They cover
 * switching the country spinner, a stored country, opening a card's detail, redeeming it and
 * checking the server's balance, the error shown when the server does not know the user, and the
 * redeem bonus fragment whose OK button opens the My Rewards tab.
 */
package com.elderex.app.ui.rewards;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StubServer;

/**
 * The older rewards screen against the stand-in server: its redeem tab with the server's gift
 * cards by country, a brand leading to the card detail, a server error, and the redeem bonus page
 * leading back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsActivityTest {

    private Context context;
    private StubServer server;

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

    private static Intent rewardsIntent(int tab, Context context) {
        // The tab index goes in the rewards_tab extra; the redeem tab tests pass 0.
        return new Intent(context, RewardsActivity.class).putExtra("rewards_tab", tab);
    }

    private static List<String> brands(GridView grid) {
        // layout binds every cell so getChildCount covers each brand; names come back in grid
        // order from each cell's gc_title.
        layout(grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.gc_title)).getText().toString());
        }
        return names;
    }

    @Test
    public void redeemTabShowsTheServerGiftCardsOfTheChosenCountry() throws Exception {
        RewardsActivity activity = Robolectric.buildActivity(RewardsActivity.class, rewardsIntent(0, context)).setup().get();
        final GridView grid = activity.findViewById(R.id.giftcard_grid);
        await("the gift cards", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() > 0);
        // the server's default country (US): its Amazon cards make one brand cell
        assertEquals(Arrays.asList("Amazon", "PayPal"), brands(grid));

        ((Spinner) activity.findViewById(R.id.country_spinner)).setSelection(1); // Canada
        // idle runs the spinner's selection on the main looper, so the grid is rebuilt for
        // position 1 before brands reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Amazon", "Coffee House"), brands(grid));
        // The choice is stored as the country code under the spinner key; with the null default, a
        // missing value fails the assert.
        assertEquals("CA", SharedPrefString.getWithDefaultString(SharedPrefString.StringKey.GIFCARD_COUNTRYSPINNER_VAL, null, activity));

        // a brand opens its card detail in the rewards container
        grid.getChildAt(1).findViewById(R.id.redeem_view_container).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // detail activity from that intent itself.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardsContainerActivity.class.getName(), detail.getComponent().getClassName());
        RewardsContainerActivity page = Robolectric.buildActivity(RewardsContainerActivity.class, detail).setup().get();
        // Cell 1 of the Canada grid is its second brand; the detail heading joins the
        // denomination, the name and the currency.
        assertEquals("Coffee House $10 CAD", ((TextView) page.findViewById(R.id.redeem_detail_denom_and_name)).getText().toString());
    }

    @Test
    public void redeemFromTheGridDeductsThePointsAndLeadsToMyRewards() throws Exception {
        // Points are credited in the server's store directly, so the user can afford the
        // 1000-point card redeemed below.
        server.store().creditPoints(userId(context), 1500, "Welcome offer");
        signUp("ann@example.com", "Ann", context); // the app stores the user with the new balance
        // The balance is read from the server after sign-up, so the later check is a difference:
        // if before were 1500, the expected balance would be 1500 - 1000 + 100 = 600.
        final long before = server.store().pointsOf(userId(context));
        RewardsActivity activity = Robolectric.buildActivity(RewardsActivity.class, rewardsIntent(0, context)).setup().get();
        final GridView grid = activity.findViewById(R.id.giftcard_grid);
        await("the gift cards", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() > 0);
        layout(grid);
        // No country is stored in this test, so cell 0 is the first brand of the server's default
        // country.
        grid.getChildAt(0).findViewById(R.id.redeem_view_container).performClick(); // Amazon
        RewardsContainerActivity detail = Robolectric.buildActivity(RewardsContainerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // The redeem button opens a confirmation dialog; idle lets it show before its positive
        // button is clicked.
        detail.findViewById(R.id.rewards_detail_redeem_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The redeem answer comes on a background thread; the notice counts as shown only when the
        // latest dialog holds the bonus OK button.
        await("the redeem notice", () -> shownDialog() != null && shownDialog().findViewById(R.id.bonus_ok_btn) != null);
        // the card's 1000 points, and the 100 of the First Reward badge
        assertEquals(before - 1000 + 100, server.store().pointsOf(userId(context)));

        // the notice leads to My Rewards
        shownDialog().findViewById(R.id.bonus_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RewardsContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("My_REWARDS_MAIN", next.getStringExtra("fragment_page"));
        // After starting My Rewards, with fragment_page naming that page, the detail page finishes
        // itself.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void theStoredCountryWinsOverTheServerDefault() throws Exception {
        SharedPrefString.setString(SharedPrefString.StringKey.GIFCARD_COUNTRYSPINNER_VAL, "CA", context);
        RewardsActivity activity = Robolectric.buildActivity(RewardsActivity.class, rewardsIntent(0, context)).setup().get();
        final GridView grid = activity.findViewById(R.id.giftcard_grid);
        await("the gift cards", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() > 0);
        assertEquals(1, ((Spinner) activity.findViewById(R.id.country_spinner)).getSelectedItemPosition());
        assertEquals(Arrays.asList("Amazon", "Coffee House"), brands(grid));
    }

    @Test
    public void serverErrorIsShownAndTheGridStaysHidden() throws Exception {
        // a new server that does not know the stored user
        server.stop();
        // The new server gets a new base URL written over the stored one, while the user stored in
        // setUp stays.
        server = startServer(context);
        RewardsActivity activity = Robolectric.buildActivity(RewardsActivity.class, rewardsIntent(0, context)).setup().get();
        await("the error", () -> shownDialog() != null);
        // The server's message is compared word for word, and the grid ends INVISIBLE rather than
        // GONE.
        assertEquals("Your account could not be found. Please sign in again.", dialogMessage());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.giftcard_grid).getVisibility());
    }

    @Test
    public void bonusOkOpensMyRewardsAndClosesThePage() throws Exception {
        // The fragment is added through the framework FragmentManager of a plain Activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RedeemBonusFragment bonus = new RedeemBonusFragment();
        // The three arguments set the page's title, message and points text; the points string is
        // shown as given.
        Bundle args = new Bundle();
        args.putString("redeem_bonus_title", "Card redeemed");
        args.putString("redeem_bonus_msg", "Your Amazon.com $5 is on its way");
        args.putString("plus_points_str", "+100");
        bonus.setArguments(args);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, bonus).commitNow();
        assertEquals("+100", ((TextView) host.findViewById(R.id.bonus_points)).getText().toString());

        host.findViewById(R.id.bonus_ok_btn).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(RewardsActivity.class.getName(), intent.getComponent().getClassName());
        // OK starts the rewards activity and finishes the host page.
        assertTrue(host.isFinishing());

        // the My Rewards tab, which lists the (here none) cards the server holds for the user
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, intent).setup().get();
        // Page 1 of the view pager is the My Rewards tab that the intent from OK selects.
        assertEquals(1, ((ViewPager) rewards.findViewById(R.id.tabanim_viewpager)).getCurrentItem());
        assertTrue(rewards.isRewardsPage());
        final View empty = rewards.findViewById(R.id.card_main_empty_layout);
        // The empty layout shows only after the cards fetch returns none, so it is awaited rather
        // than checked at once.
        await("my rewards", () -> empty.getVisibility() == View.VISIBLE);
    }
}
