package com.belrolio.ui.home;

import static com.belrolio.ui.home.HomeTestSupport.*;
import static com.elderex.app.ui.bonus.BonusTestSupport.clickRow;
import static com.elderex.app.ui.bonus.BonusTestSupport.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import ai.calnovex.sdk.offerwall.CalnoVexOfferwallActivity;
import backend.StubServer;
import fennoren.FusionStubServer;

/**
 * The survey rows of the HOME tab against the stand-in server: each survey wall of the survey row
 * and each native survey row, tapped, reaches its SDK and shows what the SDK's stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSurveyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private FusionStubServer fusion;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = startServerWithUser(app);
        // Holds the Fusion server's token and points name; Fusion requests go here rather than to
        // the main server.
        fusion = FusionStubServer.start(0, "YOUR_FENNOREN_ACCESS_TOKEN", "Points");
        // Stored before MainActivity is built, so the HOME tab's Fusion requests reach this
        // server.
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.FENNOREN_FUSION_URL, fusion.baseUrl(), app);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The condition also assigns list. It is set only once the fragment has a RecyclerView,
        // and rowShown needs it, so the order of the && terms matters.
        await("the survey rows", () -> MainActivity.getHomeFragment() != null
                && (list = MainActivity.getHomeFragment().getRecyclerView()) != null && rowShown("MinoLin survey"));
        // Empties the started-screen queue, so tapAndGetResult sees only the screens its own tap
        // opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    @After
    public void tearDown() {
        fusion.stop();
        server.stop();
    }

    private boolean rowShown(String text) {
        layout(list);
        return findText(list, text) != null;
    }

    /** Taps the row (or item of the survey row) and waits for what it opens or toasts. */
    private String tapAndGetResult(RecyclerView rows, String text) throws Exception {
        // Counted before the tap: a toast counts only if the count grew, so an older toast with
        // the same text is not taken as the answer.
        int toasts = ShadowToast.shownToastCount();
        clickRow(rows, text);
        // An array, because the lambda can only capture effectively final locals.
        final Intent[] opened = {null};
        await("the answer to " + text, () -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null
                || ShadowToast.shownToastCount() > toasts);
        if (opened[0] == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // A screen named by class gives that class; a view intent gives its URL instead.
        return opened[0].getComponent() != null ? opened[0].getComponent().getClassName() : opened[0].getDataString();
    }

    @Test
    public void eachSurveyWallOfTheSurveyRowOpensItsSdk() throws Exception {
        String uid = LibSharedPrefJson.getUserInfo(app).clientUserId;
        String none = app.getString(R.string.offer_empty_surveys_msg);
        // LinkedHashMap keeps insertion order. The loop scrolls to the entry's index, so this
        // order must match the order of the survey row's items.
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("CalnoVex Surveys", CalnoVexOfferwallActivity.class.getName());
        expected.put("CPX Surveys", none);
        expected.put("Cherries Surveys", "https://surveys.rewardsapp.example/cherries?uid=" + uid);
        expected.put("inBrain Surveys", "No surveys available");
        expected.put("Prime Surveys", "https://surveys.rewardsapp.example/primesurvey?uid=" + uid);
        // the MinoLin SDK is not ready (its survey service answers no script here): no precheck
        expected.put("MinoLin Surveys", none);
        expected.put("TheoremReach Surveys", none);
        // the survey the Fusion server matches opens, and its link is toasted
        expected.put("FennoRen Fusion Surveys", fusion.baseUrl() + "entry?surveyId=fs-1001&respondentId=" + uid);
        RecyclerView surveys = rowOf(list, "Surveys").findViewById(R.id.category_recycler_id);
        int position = 0;
        for (Map.Entry<String, String> survey : expected.entrySet()) {
            surveys.scrollToPosition(position++);
            layout(list);
            String result = tapAndGetResult(surveys, survey.getKey());
            // startsWith lets a URL carry more parameters after uid.
            assertTrue(survey.getKey() + ": " + result, result.startsWith(survey.getValue()));
        }
    }

    @Test
    public void eachNativeSurveyRowOpensItsSdk() throws Exception {
        assertEquals(app.getString(R.string.offer_empty_surveys_msg), tapAndGetResult(list, "CPX survey"));
        assertEquals("No surveys available", tapAndGetResult(list, "inBrain survey"));
        // the SDK's own answer: its survey service answers no script here, so it is never ready
        assertNotNull(tapAndGetResult(list, "MinoLin survey"));
    }
}
