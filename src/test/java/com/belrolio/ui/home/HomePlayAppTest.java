/*
 * Checks the HOME tab's play-with-app row and reward-level row under Robolectric, against a
 * StubServer that starts with a stored user. clickPlayCard finds the play row by a card's title,
 * then clicks that card inside the row's nested horizontal list. next waits until the application
 * records a started activity, then hands off to AccountTestSupport.next with the home fragment's
 * activity as the starter. The two card tests end on an offerwall showing its empty message. The
 * reward-level test compares the row's points before and after a profile-details save.
 */
package com.belrolio.ui.home;

import static com.belrolio.ui.home.HomeTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.clickRow;
import static com.elderex.app.ui.bonus.BonusTestSupport.fillAndSubmitProfileDetails;
import static com.elderex.app.ui.bonus.BonusTestSupport.findText;
import static com.elderex.app.ui.bonus.BonusTestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.ui.other.AccountTestSupport;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.fentavio.appsprize.ui.AptActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubServer;
import io.privonor.sdk.PrivonorActivity;
import testutil.ComposeTexts;

/**
 * The HOME tab's play-with-app row (privonor and fentavio cards) and the reward-level stats row.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePlayAppTest {

    /**
     * Read when the instance is made, which JUnit does for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The static tag choice is cleared so an earlier test's selection cannot filter this list.
        GlobalVar.sSelectedOfferTagId = null;
        server = startServerWithUser(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void clickPlayCard(RecyclerView list, String title) {
        // The row is found by the card's own title, and the same title is then clicked inside that
        // row's nested category_recycler_id list.
        clickRow((RecyclerView) rowOf(list, title).findViewById(R.id.category_recycler_id), title);
    }

    /** The screen the HOME tab started next, once it has, created and resumed. */
    private <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // peek leaves the start queued for AccountTestSupport.next to consume.
        await(type.getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
        return AccountTestSupport.next(MainActivity.getHomeFragment().getActivity(), type);
    }

    @Test
    public void privonorCardShowsItsIntroThenOpensTheOfferwall() throws Exception {
        clickPlayCard(openHome("Playtime Rewards"), "Playtime Rewards");
        Dialog intro = shownDialog();
        assertNotNull("the intro", intro);
        // The intro dialog's title must match the card's title, and its confirm button opens the
        // wall.
        assertEquals("Playtime Rewards", ((TextView) intro.findViewById(R.id.dialog_title_id)).getText().toString());
        intro.findViewById(R.id.dialog_confirm_btn_id).performClick();

        Activity wall = next(PrivonorActivity.class);
        // The empty-wall text is read from the app's resources, so wording changes there don't
        // break the check.
        assertNotNull(findText(wall.getWindow().getDecorView(), wall.getString(R.string.privonor_offerwall_empty)));
    }

    @Test
    public void fentavioCardOpensItsOfferwall() throws Exception {
        clickPlayCard(openHome("Playtime Rewards"), "Play & Win");

        Activity wall = next(AptActivity.class);
        // This wall's texts are read through ComposeTexts and not through a view lookup.
        assertTrue(ComposeTexts.of(wall).contains("No offers available right now"));
    }

    @Test
    public void rewardLevelRowShowsThePointsThatTheProfileDetailsUpdate() throws Exception {
        signUp("ann@example.com", "ann", app); // the sign-up bonus and the Signed Up badge
        RecyclerView list = openHome("Details");

        // Before any profile save, the row shows the points as a plain number.
        assertEquals("70", ((TextView) rowOf(list, "Details").findViewById(R.id.reward_level_points_id)).getText().toString());
        rowOf(list, "Details").findViewById(R.id.reward_level_detail_btn_id).performClick();
        Activity details = next(ProfileDetailActivity.class);
        fillAndSubmitProfileDetails(details);
        // Waits until the details screen finishes after the save.
        await("the save", details::isFinishing);
        // the profile badge's points, in the row the save hands back
        layout(list);
        assertEquals(String.valueOf(server.store().pointsOf(LibSharedPrefJson.getUserInfo(app).userId)),
                ((TextView) rowOf(list, "Details").findViewById(R.id.reward_level_points_id)).getText().toString());
    }
}
