/*
 * Tests ProfileFragment by attaching it to a bare FragmentActivity. It is first made
 * MainActivity's current tab through reflection, because the tab only fetches while it is that
 * tab. Each test gets a fresh server and a new anonymous user, and openProfile treats a non-zero
 * PROFILE timestamp as the sign that the fetch has finished. The tests cover the signed-in and
 * anonymous views, an answer that arrives after the tab is gone, the profile-detail form returning
 * home, and avatar saves that either reach the server or fail and are rolled back. tearDown clears
 * the static tab field so one test's fragment does not leak into the next.
 */
package com.elderex.app.ui.fragment;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.util.LibUtil;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.StubServer;

/**
 * The mid-era profile tab against the stand-in server: the signed-in user's profile, and a new
 * avatar saved or, when the server can't be reached, put back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private Context context;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        newAnonUser(context);
    }

    @After
    public void tearDown() throws Exception {
        // currentFragment is static, so without this the fragment would stay MainActivity's
        // current tab in the following tests.
        showAsMainTab(null);
        server.stop();
    }

    /** The tab fetches only while it is MainActivity's shown page, as when MainActivity shows it. */
    private static void showAsMainTab(ProfileFragment fragment) throws Exception {
        // The field is private and static, so it is reached through reflection and set with a null
        // target.
        Field current = MainActivity.class.getDeclaredField("currentFragment");
        current.setAccessible(true);
        current.set(null, fragment);
    }

    private FragmentActivity host;

    private View openProfile() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProfileFragment fragment = new ProfileFragment();
        showAsMainTab(fragment);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final View page = fragment.getView();
        // Waits for a non-zero PROFILE timestamp, which marks a fetch that has completed.
        await("the profile", () -> TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.PROFILE) != 0);
        return page;
    }

    @Test
    public void showsTheSignedInUsersProfile() throws Exception {
        signUp("ann@example.com", "Ann", context);
        // Points are credited on the server, and the expected balance is read back from it rather
        // than hard-coded.
        server.store().creditPoints(userId(context), 1234, "Welcome offer");
        final int points = (int) server.store().pointsOf(userId(context));

        View page = openProfile();
        assertEquals("Ann", ((TextView) page.findViewById(R.id.profile_username)).getText().toString());
        // The expected text comes from the same formatting helper the app uses, so it does not
        // depend on locale or format details.
        assertEquals(LibUtil.getBalanceString(points, context), ((TextView) page.findViewById(R.id.current_points_value)).getText().toString());
        assertEquals("Level 1", ((TextView) page.findViewById(R.id.reward_level_title_id)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.profile_sign_in_sign_up_buttons).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.profile_invite_basic_status).getVisibility());
    }

    @Test
    public void anAnonymousUserIsOfferedSignInAndSignUp() throws Exception {
        View page = openProfile();
        assertEquals(View.VISIBLE, page.findViewById(R.id.profile_sign_in_sign_up_buttons).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.profile_email_container).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.profile_verify_now_container).getVisibility());
    }

    @Test
    public void anAnswerAfterLeavingIsDropped() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProfileFragment fragment = new ProfileFragment();
        showAsMainTab(fragment);
        final SwipeRefreshLayout loader;
        // The fragment is added and removed inside this block, so its fetch is already under way
        // when the tab goes away.
        synchronized (server.store()) { // the server answers once the tab is gone
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            loader = fragment.getView().findViewById(R.id.swipe_refresh_profile);
            host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        // The refresh spinner stopping shows that the late answer has been handled.
        await("the answer", () -> !loader.isRefreshing());
        // The timestamp is still 0, so the answer was not applied to a tab that is gone.
        assertEquals(0, TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.PROFILE));
    }

    @Test
    public void aCompletedProfileGoesBackHome() throws Exception {
        View page = openProfile();
        page.findViewById(R.id.profile_complete_profile_container).performClick();
        Activity details = Robolectric.buildActivity(ProfileDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView giftcard = details.findViewById(R.id.giftcard_preference_placeholder);
        await("the profile details", () -> context.getString(R.string.profile_giftcard_placeholder).equals(giftcard.getText().toString()));
        details.findViewById(R.id.profile_category_preference_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list has to be laid out before its checked items can be read.
        layout(((AlertDialog) shownDialog()).getListView());
        if (!((AlertDialog) shownDialog()).getListView().isItemChecked(0)) { // the form keeps an earlier pick
            shadowOf((AlertDialog) shownDialog()).clickOnItem(0);
        }
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        details.findViewById(R.id.profile_giftcard_preference_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) shownDialog()).clickOnItem(0);
        ((RadioGroup) details.findViewById(R.id.gender_group)).clearCheck(); // the form keeps an earlier pick
        ((RadioButton) details.findViewById(R.id.gender_female)).performClick();
        View form = details.findViewById(android.R.id.content);
        // Each pair is a dropdown id and the item position chosen: month at position 2 with text
        // "03", and year at position 0 with text "1990".
        for (int[] pick : new int[][] {{R.id.dropdown_month, 2}, {R.id.dropdown_year, 0}}) {
            AutoCompleteTextView dropdown = form.findViewById(pick[0]).findViewById(R.id.dropdown_text_id);
            dropdown.setText(pick[0] == R.id.dropdown_month ? "03" : "1990", false);
            // The item listener is called directly with the position as both position and id, as
            // the dropdown would call it on a real pick.
            dropdown.getOnItemClickListener().onItemClick(null, dropdown, pick[1], pick[1]);
        }
        details.findViewById(R.id.submit_profile_btn).performClick();
        // The details page finishing marks a completed save.
        await("the save", details::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the avatar picker and saves the first photo that isn't the current one. */
    private static String saveOtherAvatar(View page) {
        page.findViewById(R.id.profile_img_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = dialogView(R.id.avatar_choice_grid);
        // Skips entries equal to the current photo URL; if item 0 is the current avatar, pick
        // becomes 1.
        int pick = 0;
        while (grid.getAdapter().getItem(pick).equals(GlobalVar.sPhotoUrl)) {
            pick++;
        }
        // Selects the grid item, then confirms with the dialog's OK button.
        grid.performItemClick(null, pick, pick);
        ((View) dialogView(R.id.dialog_ok_btn)).performClick();
        // Returns the chosen URL so the caller can compare it with GlobalVar.sPhotoUrl.
        return (String) grid.getAdapter().getItem(pick);
    }

    @Test
    public void aNewAvatarIsSaved() throws Exception {
        View page = openProfile();
        final String chosen = saveOtherAvatar(page);
        await("the saved avatar", () -> chosen.equals(GlobalVar.sPhotoUrl));

        // Resets the timing state and the cached URL, so the reopened tab has to load the avatar
        // from the server and the check proves it was stored there.
        LibUtil.handleTimeReset();
        GlobalVar.sPhotoUrl = null;
        openProfile();
        assertEquals(chosen, GlobalVar.sPhotoUrl);
    }

    @Test
    public void anAvatarTheServerNeverGotIsNotKept() throws Exception {
        View page = openProfile();
        String before = GlobalVar.sPhotoUrl;
        assertNotNull(before);
        // Changed after the profile has loaded, so only the avatar save fails to reach a server.
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.SERVER_URL, "http://127.0.0.1:1", context);
        saveOtherAvatar(page);
        await("the error", () -> shownDialog() != null);
        // After the failed save, the photo URL is back to the value from before the change.
        assertEquals(before, GlobalVar.sPhotoUrl);
    }
}
