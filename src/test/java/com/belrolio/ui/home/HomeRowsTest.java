/*
 * Checks the rows the HOME tab draws around its offer list: badges still to earn, the update
 * reminder, an article, the welcome message, promoted and tagged offers, and the more-offers row.
 * tap finds a text and climbs to the nearest clickable ancestor. startOffer chains tap, the
 * popup's confirm and nextLink to return the link an offer opens. nextLink consumes the next
 * started activity and requires it to be a view intent. Each test opens HOME, waiting for the
 * Daily Quest row, on a StubServer with a stored user started in setUp.
 */
package com.belrolio.ui.home;

import static com.belrolio.ui.home.HomeTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.util.LibUtil;
import com.elderex.app.R;
import com.elderex.app.ui.activity.BadgeDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

/**
 * The HOME rows above and below the offer list, as the stand-in server sends them from its seed and
 * the user's state: badges, the welcome message, the update reminder, articles, promoted and tagged
 * offers and "more offers".
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRowsTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = startServerWithUser(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RecyclerView openHome() throws Exception {
        // The Daily Quest row showing is taken as the sign that the whole list has arrived.
        return HomeTestSupport.openHome("Daily Quest");
    }

    /** Taps what shows the text: its nearest view that takes clicks. */
    private static void tap(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        // A label often has no listener of its own, so the climb goes up to the row or card that
        // handles the tap.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles the main looper so the dialog or activity start posted by the click has happened
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String nextLink() {
        // Consumes the start, so each call reads the next link in the order the taps opened them.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    /** Taps the offer, confirms in its popup and returns the link the precheck opens. */
    private String startOffer(RecyclerView list, String title) throws Exception {
        tap(list, title);
        shownDialog().findViewById(R.id.bottom_sheet_button).performClick();
        // peek keeps the start queued for nextLink to take off.
        await("the offer link", () -> shadowOf(app).peekNextStartedActivity() != null);
        return nextLink();
    }

    @Test
    public void badgesStillToEarnOpenTheirDetailAndShortcut() throws Exception {
        RecyclerView list = openHome();

        tap(list, "Create your account");
        TextView proceed = shownDialog().findViewById(R.id.badge_detail_proceed_btn);
        // A badge for account creation offers "Sign up" as its action.
        assertEquals("Sign up", proceed.getText().toString());
        proceed.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(BadgeDetailActivity.class.getName(), detail.getComponent().getClassName());
        BadgeDetailActivity page = Robolectric.buildActivity(BadgeDetailActivity.class, detail).setup().get();
        // The detail page's get-badge link must lead to SignUpActivity.
        page.findViewById(R.id.badge_detail_get_badge_link).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        tap(list, "Turn on push notifications");
        shownDialog().findViewById(R.id.badge_detail_proceed_btn).performClick();
        // This badge's proceed leads to ContainerLibActivity.
        assertEquals(ContainerLibActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a badge with nothing to lead to has no button
        tap(list, "Redeem your first gift card");
        // The button is hidden with GONE, which takes no space, not INVISIBLE.
        assertEquals(View.GONE, shownDialog().findViewById(R.id.badge_detail_proceed_btn).getVisibility());
    }

    @Test
    public void messageArticleAndUpdateReminderOpenTheirLinks() throws Exception {
        // The installed version name is set before openHome, so it is already in place when the
        // rows are built.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        RecyclerView list = openHome();

        // Each tap opens one link, read off in the same order.
        tap(list, "Update available");
        assertEquals("https://store.rewardsapp.example/app", nextLink());
        tap(list, "How points work");
        assertEquals("https://help.rewardsapp.example/articles/points", nextLink());
        tap(list, "Welcome!");
        assertEquals("https://help.rewardsapp.example/how-it-works", nextLink());

        // Closing the message removes its row, and laying out again drops its text from the list.
        rowOf(list, "Welcome!").findViewById(R.id.app_message_close_id).performClick();
        layout(list);
        assertNull(findText(list, "Welcome!"));
    }

    @Test
    public void promotedAndTaggedOffersStartLikeListOffers() throws Exception {
        RecyclerView list = openHome();

        // The tag row's title carries its offer count.
        assertNotNull(findText(list, "Travel (2)"));
        // Promoted and tagged offers both go through the precheck and come back with a sub_id link
        // for their own offer.
        assertTrue(startOffer(list, "StreamBox").startsWith("https://track.rewardsapp.example/c/of_stream?sub_id="));
        assertTrue(startOffer(list, "TripPlanner").startsWith("https://track.rewardsapp.example/c/of_trip?sub_id="));
    }

    @Test
    public void moreOffersOpenOnceAnOfferIsCompleted() throws Exception {
        RecyclerView list = openHome();
        tap(list, "More offers (2)");
        // Before any offer is completed, the row only shows this toast and starts nothing.
        assertEquals("Complete an offer to unlock more offers.", ShadowToast.getTextOfLatestToast());

        startOffer(list, "StreamBox");
        assertEquals(200, completeOfferOnServer(server, "of_stream", app));
        LibUtil.handleTimeReset();
        // HOME is opened again so the rows are rebuilt from the server after the completion.
        list = openHome();
        assertNull("the welcome message is gone", findText(list, "Welcome!"));
        tap(list, "More offers (2)");
        // Once an offer is completed, the same row starts OfferPageActivity. That intent is reused
        // to build the page and check that it lists Coupon Hub.
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(OfferPageActivity.class.getName(), more.getComponent().getClassName());
        OfferPageActivity page = Robolectric.buildActivity(OfferPageActivity.class, more).setup().get();
        layout(page.findViewById(R.id.recycler_view_id));
        assertNotNull(findText(page.findViewById(R.id.recycler_view_id), "Coupon Hub"));
    }
}
