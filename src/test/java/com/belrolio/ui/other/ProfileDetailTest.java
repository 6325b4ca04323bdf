package com.belrolio.ui.other;

import static com.elderex.app.ui.bonus.BonusTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belrolio.model.BadgeData;
import com.belrolio.model.MyJson;
import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefGroupStrings;
import com.elderex.app.ui.activity.BadgeDetailActivity;

import org.json.simple.JSONObject;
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
 * The profile survey against the stand-in server: the profile details page and the survey form of
 * the profile badge. Either completes the profile, which earns the badge's 50 points.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDetailTest {

    private Context context;
    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = startServer(context);
        newAnonUser(context);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int serverPoints() {
        return (int) server.store().pointsOf(userId(context));
    }

    /** Picks an entry of a drop-down of the form, as a tap on the list does. */
    private static void pick(View form, int dropdownId, String value, int position) {
        AutoCompleteTextView dropdown = form.findViewById(dropdownId).findViewById(R.id.dropdown_text_id);
        dropdown.setText(value, false);
        dropdown.getOnItemClickListener().onItemClick(null, dropdown, position, position);
    }

    @Test
    public void profileDetailsAreSaved() throws Exception {
        final int before = serverPoints();
        final boolean[] told = {false};
        ProfileDetailActivity.startFragProfileDetail(host, (type, data) -> told[0] = true);
        Activity page = Robolectric.buildActivity(ProfileDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView giftcard = page.findViewById(R.id.giftcard_preference_placeholder);
        await("the profile details", () -> context.getString(R.string.profile_giftcard_placeholder).equals(giftcard.getText().toString()));
        View form = page.findViewById(android.R.id.content);

        page.findViewById(R.id.profile_category_preference_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) shownDialog()).clickOnItem(0);
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        page.findViewById(R.id.profile_giftcard_preference_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) shownDialog()).clickOnItem(0); // Amazon
        ((RadioButton) page.findViewById(R.id.gender_female)).performClick();
        pick(form, R.id.dropdown_month, "03", 2);
        pick(form, R.id.dropdown_year, "1990", 0);
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.submit_profile_btn).performClick();
        await("the save", () -> told[0]);
        assertEquals(context.getString(R.string.profile_success_profile_updated), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 50, serverPoints());
    }

    @Test
    public void profileSurveyIsSaved() throws Exception {
        final int before = serverPoints();
        // the texts the boot-up hands out (the survey form's message among them)
        SharedPrefGroupStrings.saveGroupStringsData(new MyJson.MyJsonObject(new JSONObject()), context);
        BadgeDetailActivity.startDetailActivity(host, new BadgeData("bdg_profile", null, "About You", "Tell us a little about yourself",
                "+50 pts", null, "shortcut_profile", "Take survey", null, null, null, null, -1));
        final Activity badgePage = Robolectric.buildActivity(BadgeDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        badgePage.findViewById(R.id.badge_detail_get_badge_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = shownDialog();
        ((RadioButton) form.findViewById(R.id.gender_male)).performClick();
        View formView = form.getWindow().getDecorView();
        pick(formView, R.id.dropdown_month, "07", 6);
        pick(formView, R.id.dropdown_year, "1985", 23);
        form.findViewById(R.id.submit_profile_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await("the survey", () -> badgePage.isFinishing());
        assertEquals(before + 50, serverPoints());
        assertTrue(!form.isShowing());
    }
}
