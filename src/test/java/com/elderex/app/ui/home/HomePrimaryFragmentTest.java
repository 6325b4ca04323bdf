/*
 * Exercises the primary home wall fragment, hosted in a bare AppCompatActivity, against a fresh
 * StubServer with a new anonymous user for each test. The tests cover showing the fetched offers,
 * keeping the placeholder on a failed fetch, removing an offer by long press both on screen and on
 * the server, and the high-conversion offer dialog's skip and install buttons. fetchWall is the
 * shared start: it forces a reload and waits until a known offer title is bound in the list.
 */
package com.elderex.app.ui.home;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.localcache.LibSharedPrefString;
import com.elderex.app.R;
import com.elderex.app.localcache.database.DbHome;
import com.elderex.app.model.OfferData;
import com.elderex.app.utils_dialog.OfferHighConvDialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.StubServer;

/**
 * The primary home wall (HomePrimaryFragment and its HomeAdapter) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePrimaryFragmentTest {

    private Context context;
    private StubServer server;
    private AppCompatActivity host;
    private HomePrimaryFragment fragment;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        // A stored anonymous user is made before the fragment is added, as the launch flow does.
        newAnonUser(context);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new HomePrimaryFragment();
        // commitNow attaches the fragment at once, so its view and list exist when the tests call
        // reloadHomeWall.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The try-again path: a forced fetch, then the list once it shows the offers. */
    private RecyclerView fetchWall() throws Exception {
        // Passing true is the forced fetch of the try-again path.
        fragment.reloadHomeWall(true);
        final RecyclerView list = fragment.getRecyclerView();
        // Rows show only after the answer reaches the adapter and the list is measured, so each
        // poll lays the list out again until the title is found or await gives up after 500 tries.
        await("the offers", () -> {
            layout(list);
            return findText(list, "Puzzle Quest") != null;
        });
        return list;
    }

    @Test
    public void wallShowsTheServersOffers() throws Exception {
        RecyclerView list = fetchWall();

        assertNotNull(findText(list, "ShopSmart"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.home_placeholder_view).getVisibility());
    }

    @Test
    public void serverErrorKeepsThePlaceholderAndShowsTheError() throws Exception {
        // Nothing listens on port 1 of the loopback address here, so the forced fetch fails with a
        // connection error and an error dialog appears.
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.SERVER_URL, "http://127.0.0.1:1", context);
        fragment.reloadHomeWall(true);
        await("the error", () -> shownDialog() != null);

        assertEquals(View.GONE, fragment.getRecyclerView().getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.home_placeholder_view).getVisibility());
    }

    @Test
    public void longPressRemoveTakesTheOfferOffTheWall() throws Exception {
        final RecyclerView list = fetchWall();
        // Any dialog left from the fetch is closed, so the one found after the long press is the
        // remove menu.
        dismissDialog();

        View row = findText(list, "Puzzle Quest");
        // Climbs from the title's text view to the view that is a direct child of the list, which
        // is the row the list binds.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the long-press menu is the remove choice; the positive button of the next
        // dialog confirms it.
        shadowOf((AlertDialog) shownDialog()).clickOnItem(1); // remove
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The removal is sent to the server and answered on a background thread, so the toast is
        // awaited rather than checked at once.
        await("the removal", () -> "Offer removed.".equals(ShadowToast.getTextOfLatestToast()));
        layout(list);
        assertNull(findText(list, "Puzzle Quest"));
        assertNotNull(findText(list, "ShopSmart"));
        // the server hides it too: a new fetch no longer has it
        fragment.reloadHomeWall(true);
        await("the new list", () -> {
            layout(list);
            return findText(list, "ShopSmart") != null && findText(list, "Puzzle Quest") == null;
        });
    }

    @Test
    public void highConvDialogSkipsToTheNextOfferAndInstallAnswersWithIt() throws Exception {
        fetchWall();
        dismissDialog();
        // The offers the fetch saved locally feed the dialog; the list must hold at least two,
        // since the test skips from the first to the second.
        ArrayList<OfferData> offers = DbHome.getOfferListDiamond(host);
        final OfferData[] chosen = {null};

        // The lambda keeps whichever offer the install button hands back.
        OfferHighConvDialogUtil.showHighConvOffer(offers, false, o -> chosen[0] = o, host);
        assertEquals(offers.get(0).title, ((TextView) dialogView(R.id.offer_dialog_title)).getText().toString());
        dialogView(R.id.offer_dialog_skip_btn).performClick();
        assertEquals(offers.get(1).title, ((TextView) dialogView(R.id.offer_dialog_title)).getText().toString());
        dialogView(R.id.offer_dialog_install_btn).performClick();

        // assertSame requires the very object at index 1 of the list, not an equal one, and the
        // dialog must be closed after install.
        assertSame(offers.get(1), chosen[0]);
        assertNull(shownDialog());
    }
}
