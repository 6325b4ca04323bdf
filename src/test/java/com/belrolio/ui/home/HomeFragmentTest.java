/*
 * Runs the HOME tab of MainActivity under Robolectric against a StubServer that starts with a
 * stored user. The tests cover the offer list and app-bar points, an offer click through its
 * confirm popup to the precheck link, refusal of a completed offer, hiding an offer, a daily quest
 * reward, the in-progress list and search. openHome waits for the list and keeps the hosting
 * MainActivity, and clickOfferAndConfirm taps a row and presses the popup's button.
 * fetchHomeFromServer and listsOffer check server state apart from the UI. shadowOf(app) queues
 * started activities, so each test takes them off in the order they were started.
 */
package com.belrolio.ui.home;

import static com.belrolio.ui.home.HomeTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.HomeData;
import com.belrolio.ui.other.SearchActivity;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.HomeUtil;
import com.elderex.app.R;
import com.elderex.app.http_request.HomeFetchRequest;
import com.elderex.app.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.StubServer;

/**
 * The HOME tab against the stand-in server: the offer list, an offer click, hiding an offer, the
 * in-progress offers and search.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private Context context;
    private StubServer server;
    private MainActivity mainActivity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // sSelectedOfferTagId is static and outlives a test. It is cleared first so a tag chosen
        // in one test does not filter the next test's list.
        GlobalVar.sSelectedOfferTagId = null;
        server = startServerWithUser(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** MainActivity on its HOME tab, once the list has come from the server. */
    private RecyclerView openHome() throws Exception {
        // The helper returns only the list once Puzzle Quest shows, so the activity is recovered
        // through the static home fragment for the app-bar and search checks.
        RecyclerView list = HomeTestSupport.openHome("Puzzle Quest");
        mainActivity = (MainActivity) MainActivity.getHomeFragment().getActivity();
        return list;
    }

    /** Taps the offer row and confirms in its popup. */
    private void clickOfferAndConfirm(RecyclerView list, String title) throws Exception {
        rowOf(list, title).performClick();
        // Idling the main looper lets the dialog posted by the click appear before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = shownDialog();
        assertNotNull("the offer popup", sheet);
        View confirm = sheet.findViewById(R.id.bottom_sheet_button);
        assertNotNull("the popup's button", confirm);
        confirm.performClick();
    }

    private ArrayList<HomeData> fetchHomeFromServer() throws Exception {
        // Java cannot create a generic array, so a raw one-element array holds the answer, and
        // null means the callback has not run yet.
        final ArrayList<HomeData>[] result = new ArrayList[1];
        HomeFetchRequest.fetcHomePrimary(null, null, context, new HomeFetchRequest.IRequestResponse() {
            public void onSuccess(HomeFetchRequest.ResponseInfo info, double seconds) { result[0] = info.homeDataList; }
            // onError stores an empty list so the wait ends and callers see no offers. onExpire
            // sets nothing, so an expiry leaves the wait running.
            public void onError(ErrorParseUtil.ErrorObject errorObject) { result[0] = new ArrayList<HomeData>(); }
            public void onExpire(double seconds) {}
            public void onStartService() {}
        });
        await("the home fetch", () -> result[0] != null);
        return result[0];
    }

    private static boolean listsOffer(ArrayList<HomeData> list, String title) {
        for (HomeData homeData : list) {
            // Rows without offer data, such as headers, are skipped by the null check, and an
            // offer matches only on an exact title.
            if (homeData.mOfferData != null && title.equals(homeData.mOfferData.offerCoreData.title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeListShowsTheServersOffers() throws Exception {
        RecyclerView list = openHome();

        assertNotNull(findText(list, "ShopSmart"));
        assertNotNull(findText(list, "Opinion Panel"));
        // the offer list's search bar and tags show above it
        assertTrue(findText(list, "Games").isShown());
        // the points balance of the stored user is in the app bar
        TextView points = mainActivity.findViewById(R.id.appbar_points);
        // The app bar must show the stored user's currentPoints as a plain decimal, for example
        // 150 as "150".
        assertEquals(String.valueOf(LibSharedPrefJson.getUserInfo(context).currentPoints), points.getText().toString());
    }

    @Test
    public void offerClickGetsThePrecheckAndOpensTheLink() throws Exception {
        RecyclerView list = openHome();
        Application app = RuntimeEnvironment.getApplication();

        clickOfferAndConfirm(list, "Puzzle Quest");
        await("the offer link", () -> {
            // peek leaves the intent queued for the getNextStartedActivity below, and the wait
            // holds out for a view intent, not just any start.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        String link = shadowOf(app).getNextStartedActivity().getDataString();
        // The opened URL must begin with the tracking link for of_puzzle and carry a sub_id
        // parameter.
        assertTrue(link, link.startsWith("https://track.rewardsapp.example/c/of_puzzle"));
        assertTrue(link, link.contains("sub_id="));
    }

    @Test
    public void precheckOfACompletedOfferIsRefused() throws Exception {
        RecyclerView list = openHome();
        Application app = RuntimeEnvironment.getApplication();
        clickOfferAndConfirm(list, "Puzzle Quest");
        // Takes the first link off the queue so the assertNull below sees only a start caused by
        // the second click.
        await("the offer link", () -> shadowOf(app).getNextStartedActivity() != null);
        // Marks of_puzzle completed on the server and returns the HTTP status.
        assertEquals(200, completeOfferOnServer(server, "of_puzzle", context));

        // the list still shows the offer until it is fetched again
        clickOfferAndConfirm(list, "Puzzle Quest");
        // The second click reaches the precheck again, and the server refuses it. The wait matches
        // an AlertDialog whose message contains "already completed".
        await("the error", () -> shownDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) shownDialog()).getMessage()).contains("already completed"));
        // A refused precheck must open no link.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The header over the offer list counts the offers under it (the rows' offers are among them). */
    private static void assertHeaderCountsTheList(RecyclerView list) {
        // layout binds the visible rows first. The expected header comes from
        // HomeUtil.findOfferDataCount over the adapter's full list, for example "Offers (4)" for
        // four offers.
        layout(list);
        String header = "Offers (" + HomeUtil.findOfferDataCount(((HomeAdapter) list.getAdapter()).getFullDataList()) + ")";
        assertNotNull(header, findText(list, header));
    }

    @Test
    public void hidingAnOfferRemovesItOnTheServerAndInTheList() throws Exception {
        final RecyclerView list = openHome();
        assertHeaderCountsTheList(list);

        rowOf(list, "ShopSmart").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Long-pressing a row opens a choice list. Item 1 is taken as the hide choice, and the
        // positive button then confirms it.
        shadowOf((AlertDialog) shownDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await("the offer gone from the list", () -> {
            // The list is laid out on each poll because the adapter changes only after the server
            // answers the hide.
            layout(list);
            return findText(list, "ShopSmart") == null;
        });
        assertNotNull(findText(list, "Puzzle Quest"));
        // Checked again after the removal, so the header count must drop along with the rows.
        assertHeaderCountsTheList(list);
        // Reads the server's list directly, so the hide must have reached the server and not only
        // the local adapter.
        ArrayList<HomeData> fromServer = fetchHomeFromServer();
        assertFalse(listsOffer(fromServer, "ShopSmart"));
        assertTrue(listsOffer(fromServer, "Puzzle Quest"));
    }

    @Test
    public void unlockedDailyQuestShowsItsCreditThenTheReveal() throws Exception {
        // a completed offer makes the quest ready to unlock
        server.store().creditPoints(LibSharedPrefJson.getUserInfo(context).userId, 100, "Welcome offer");
        RecyclerView list = openHome();
        // With points credited just before HOME opened, tapping the quest row shows its reward
        // notice first.
        rowOf(list, "Daily Quest").performClick();
        await("the quest's notice", () -> shownDialog() != null && shownDialog().findViewById(R.id.reward_notice_ok_btn) != null);
        assertEquals("+25 pts", ((TextView) shownDialog().findViewById(R.id.reward_notice_point_amount)).getText().toString());
        shownDialog().findViewById(R.id.reward_notice_ok_btn).performClick();
        // The OK press posts the reveal dialog, and idling shows it before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quest complete: +25 points.", ((TextView) shownDialog().findViewById(R.id.dialog_msg)).getText().toString());
    }

    @Test
    public void inProgressOffersAreListed() throws Exception {
        RecyclerView list = openHome();
        Application app = RuntimeEnvironment.getApplication();
        clickOfferAndConfirm(list, "ShopSmart");
        // Consumes the link of the first click so that the link read after Proceed is a new start.
        await("the offer link", () -> shadowOf(app).getNextStartedActivity() != null);

        // A new activity fetches the in-progress list from the server, and the ShopSmart click
        // above made that list non-empty.
        InProgressOfferActivity activity = Robolectric.buildActivity(InProgressOfferActivity.class).setup().get();
        final RecyclerView inProgList = activity.findViewById(R.id.inprogress_offer_recycler);
        await("the in-progress offers", () -> inProgList.getAdapter() != null && inProgList.getAdapter().getItemCount() > 0);
        layout(inProgList);
        assertNotNull(findText(inProgList, "ShopSmart"));
        // Only ShopSmart was clicked in this test, so Puzzle Quest must not be in progress.
        assertNull(findText(inProgList, "Puzzle Quest"));

        // the row's sheet: its Proceed closes it and opens the offer again
        rowOf(inProgList, "ShopSmart").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = shownDialog();
        sheet.findViewById(R.id.inprogress_yes_btn).performClick();
        // Proceed must dismiss the sheet before the offer link opens.
        assertFalse(sheet.isShowing());
        String link = shadowOf(app).getNextStartedActivity().getDataString();
        assertTrue(link, link.startsWith("https://track.rewardsapp.example/c/of_shop"));
    }

    @Test
    public void searchFindsAnOffer() throws Exception {
        openHome();
        // The magnifying glass starts SearchActivity. Its intent is reused to build the activity
        // so any extras reach it.
        MainActivity.getHomeFragment().onClickMagnifyingGlass();
        Intent intent = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The search page is ready once the static sResponseInfo is set.
        await("the search page", () -> SearchActivity.sResponseInfo != null);
        RecyclerView results = search.findViewById(R.id.recycler_view_id);
        // the offers of HOME's rows are found, the more offers not before an offer is completed
        search.getSearchView().setQuery("trip", false);
        layout(results);
        assertNotNull(findText(results, "TripPlanner"));
        search.getSearchView().setQuery("coupon", false);
        layout(results);
        assertNull(findText(results, "Coupon Hub"));

        search.getSearchView().setQuery("smart", false);
        // Idling lets the filter's posted updates land before the row is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View row = rowOf(results, "ShopSmart");
        assertNull(findText(results, "Puzzle Quest"));
        // a result is tapped like a home offer: its popup opens
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is recognised by its offer title view.
        assertNotNull(shownDialog().findViewById(R.id.offer_dialog_title));
    }
}
