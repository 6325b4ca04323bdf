package com.elderex.app.ui.bonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrolio.http_request.AnonCreateRequest;
import com.belrolio.http_request.EnterReferrerRequest;
import com.belrolio.http_request.SignUpRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.MyJson;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.util.RequestAppUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import backend.StubServer;

/**
 * What the bonus and invite tests share: the stand-in server, a signed-in user made through the
 * app's own requests, waiting for the app's background requests, and finding rows by their text.
 */
public final class BonusTestSupport {

    private BonusTestSupport() {}

    public static StubServer startServer(Context context) throws Exception {
        // Port 0 picks a free port, so tests running side by side do not collide.
        StubServer server = StubServer.start(0);
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.SERVER_URL, server.baseUrl(), context);
        return server;
    }

    /** Runs the main looper until cond holds (the app's requests answer on a background thread). */
    public static void await(String what, BooleanSupplier cond) throws InterruptedException {
        // This runs at most 500 rounds of 20 ms, about 10 s. The condition is checked after each
        // idle, so a main-thread callback has run first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * The callbacks fill these fields because lambdas and anonymous classes cannot assign the
     * caller's locals.
     */
    private static final class Box {
        MyJson.MyJsonObject user;
        String error;
        boolean done;
    }

    private static MyJson.MyJsonObject finish(Box box, Context context) throws InterruptedException {
        // done is set in onFinally, which comes after either onSuccess or onError.
        await("the request", () -> box.done);
        // An error fails the test before anything is stored.
        if (box.error != null) {
            fail(box.error);
        }
        // Once stored, later requests are sent as this user.
        LibSharedPrefJson.saveUserJsonInfo(box.user, context);
        // a new session: every cached page is fetched again, as the app does after sign-in and sign-up
        LibUtil.handleTimeReset();
        return box.user;
    }

    /** A new anonymous user, stored as the signed-in one (as the launch flow does). */
    public static MyJson.MyJsonObject newAnonUser(Context context) throws InterruptedException {
        final Box box = new Box();
        new AnonCreateRequest().createUser(null, null, new AnonCreateRequest.IRequestResponse() {
            public void onStartService() {}
            public void onError(ErrorParseUtil.ErrorObject e) { box.error = e.errorMsg; }
            public void onSuccess(AnonCreateRequest.ResponseInfo r) { box.user = r.userJsonInfo; }
            public void onFinally() { box.done = true; }
        }, context);
        return finish(box, context);
    }

    /** Registers the signed-in user. */
    public static MyJson.MyJsonObject signUp(String email, String username, Context context) throws InterruptedException {
        final Box box = new Box();
        new SignUpRequest().beginSignUp(email, username, "secret12", null, null, RequestAppUtil.initRequestHelper(),
                new SignUpRequest.IRequestResponse() {
                    public void onStartService() {}
                    public void onFinally() { box.done = true; }
                    public void onError(ErrorParseUtil.ErrorObject e) { box.error = e.errorMsg; }
                    public void onSuccess(SignUpRequest.ResponseInfo r) { box.user = r.userJsonInfo; }
                }, context);
        return finish(box, context);
    }

    /** The signed-in user enters an inviter's code. */
    public static void enterReferrer(String code, Context context) throws InterruptedException {
        final Box box = new Box();
        new EnterReferrerRequest().setReferrer(code, RequestAppUtil.initRequestHelper(), new EnterReferrerRequest.IRequestResponse() {
            public void onStartService() {}
            public void onSuccess(EnterReferrerRequest.ResponseInfo r) { box.user = r.userJsonInfo; }
            public void onError(ErrorParseUtil.ErrorObject e) { box.error = e.errorMsg; }
            public void onFinally() { box.done = true; }
        }, context);
        finish(box, context);
    }

    public static int userId(Context context) {
        return LibSharedPrefJson.getUserInfo(context).userId;
    }

    /**
     * MainActivity on its BONUS tab, once the page has come from the server and its fetch is over,
     * so that no answer of it reaches the next test's page through the stored list.
     */
    public static RecyclerView openBonusTab() throws InterruptedException {
        // Each call builds a new MainActivity.
        Activity mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView nav = mainActivity.findViewById(R.id.bottom_nav_view);
        nav.setSelectedItemId(R.id.navigation_bonus);
        shadowOf(Looper.getMainLooper()).idle();
        BonusPageFragment bonusPage = (BonusPageFragment) MainActivity.getCurrentFragment();
        final RecyclerView list = bonusPage.getRecyclerView();
        final SwipeRefreshLayout loader = bonusPage.getView().findViewById(R.id.swipe_refresh_home);
        // The page counts as loaded once rows exist and the refresh spinner has stopped. A pending
        // fetch could otherwise fill the next test's page.
        await("the bonus page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && !loader.isRefreshing());
        return list;
    }

    /** Picks an entry of a drop-down of the form, as a tap on the list does. */
    public static void pick(View form, int dropdownId, String value, int position) {
        AutoCompleteTextView dropdown = form.findViewById(dropdownId).findViewById(R.id.dropdown_text_id);
        // false sets the text without filtering, so no suggestion popup opens.
        dropdown.setText(value, false);
        // The listener is called directly, with no parent and the position doubling as the id.
        // Position 2 is the third entry.
        dropdown.getOnItemClickListener().onItemClick(null, dropdown, position, position);
    }

    /** Fills the profile details page (first category and gift card, gender, birthday) and submits it. */
    public static void fillAndSubmitProfileDetails(Activity page) throws InterruptedException {
        final TextView giftcard = page.findViewById(R.id.giftcard_preference_placeholder);
        // The form is used only once the gift card field shows its placeholder text.
        await("the profile details", () -> page.getString(R.string.profile_giftcard_placeholder).equals(giftcard.getText().toString()));
        View form = page.findViewById(android.R.id.content);

        page.findViewById(R.id.profile_category_preference_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first category is chosen, then confirmed with the positive button.
        shadowOf((AlertDialog) shownDialog()).clickOnItem(0);
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page.findViewById(R.id.profile_giftcard_preference_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) shownDialog()).clickOnItem(0); // Amazon
        // the form keeps an earlier page's choice on screen: cleared, so the tap is a change
        ((RadioGroup) page.findViewById(R.id.gender_group)).clearCheck();
        ((RadioButton) page.findViewById(R.id.gender_female)).performClick();
        pick(form, R.id.dropdown_month, "03", 2);
        pick(form, R.id.dropdown_year, "1990", 0);
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.submit_profile_btn).performClick();
    }

    /** Lays a list out tall enough that all its rows are bound. */
    public static void layout(View root) {
        // An exact 1080 by 6000 px layout gives the list room to bind every row without scrolling.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 6000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static TextView findText(View root, String text) {
        // Unlike a case-insensitive search, this needs an exact, untrimmed, case-sensitive match.
        // Hidden views are searched too.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row of a list that shows the text. */
    public static void clickRow(RecyclerView list, String text) {
        layout(list);
        View view = findText(list, text);
        assertNotNull("row " + text, view);
        // The search climbs to the list's direct child, the row view itself, which carries the
        // click listener.
        while (view.getParent() != list) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog showing now, or null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that is already dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String dialogMessage() {
        Dialog dialog = shownDialog();
        // Null when no dialog is showing or the one showing is not an AlertDialog.
        return dialog instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) dialog).getMessage()) : null;
    }

    public static <T extends View> T dialogView(int id) {
        Dialog dialog = shownDialog();
        assertNotNull("a dialog", dialog);
        return dialog.findViewById(id);
    }

    /** HOME as it opens now and after a refetch: the badge's notice shows on the first only. */
    public static void assertHomeShowsBadgeNoticeOnce(String badgeTitle) throws InterruptedException {
        // no notice of an earlier test, whose OK was never tapped, holds back HOME's
        RewardNoticesUtil.handleShowNotice(new ArrayList<>(), null, null);
        for (int fetch = 0; fetch < 2; fetch++) {
            // Resetting the timestamps makes HOME fetch again. A nonzero HOME timestamp means that
            // fetch has come back.
            LibUtil.handleTimeReset();
            Robolectric.buildActivity(MainActivity.class).setup();
            await("the HOME fetch", () -> TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.HOME) != 0);
            TextView title = shownDialog() == null ? null : shownDialog().findViewById(R.id.popup_badge_title);
            // The first open must show the badge title. After a refetch no badge dialog may show.
            assertEquals(fetch == 0 ? badgeTitle : null, title == null ? null : title.getText().toString());
            if (title != null) {
                // The badge popup is closed so it is not counted on the second round.
                shownDialog().findViewById(R.id.popup_badge_close).performClick();
            }
        }
    }

    public static void dismissDialog() {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            dialog.dismiss();
            // Idling runs the dismiss callbacks before the next step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

}
