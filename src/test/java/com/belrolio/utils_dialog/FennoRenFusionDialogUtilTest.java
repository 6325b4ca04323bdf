/*
 * Tests FennoRenFusionDialogUtil.showDialog against a FusionStubServer on a free port, for a saved
 * user with an id, a client user id and a gender. The Fusion URL setting decides which server the
 * util calls, so each test sets it before show(). show() calls the util and pumps the main looper
 * until onLoadingDone reports. The tests then check the URL passed and the VIEW intent started
 * with it.
 */
package com.belrolio.utils_dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.model.SurveySdkData;
import com.belrolio.model.UserLibInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fennoren.FusionStubServer;

/**
 * The FennoRen Fusion survey entry against the Fusion stand-in server, reached through its URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public class FennoRenFusionDialogUtilTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SurveySdkData surveyData = new SurveySdkData("entry_type_fennoren_fusion", "{}", false, null);
	private FusionStubServer server;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take a free port; baseUrl() then gives the address the first test
		// stores in the URL setting.
		server = FusionStubServer.start(0, "YOUR_FENNOREN_ACCESS_TOKEN", "Points");
		// clientUserId must reappear as respondentId in the opened link, and the gender is what
		// rules out the survey meant for male respondents.
		UserLibInfo user = new Gson().fromJson("{\"userId\":42,\"clientUserId\":\"c42\",\"genderVal\":\"female\"}", UserLibInfo.class);
		LibSharedPrefJson.saveUserInfo1(user, app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns every value onLoadingDone reported, as strings, so a null link is recorded as
	 * "null".
	 */
	private List<String> show() throws InterruptedException {
		final List<String> done = new ArrayList<>();
		FennoRenFusionDialogUtil.showDialog(surveyData, app, new FennoRenFusionDialogUtil.IDialogResponse() {
			@Override
			public void onLoadingDone(String creativeUrl) {
				done.add(String.valueOf(creativeUrl));
			}
		});
		// Polls for up to 10 seconds, idling the main looper each pass so callbacks posted from
		// the network thread run; an empty result means loading never ended.
		long end = System.currentTimeMillis() + 10_000;
		while (done.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		return done;
	}

	@Test
	public void opensTheBestMatchingSurveyOfTheUser() throws Exception {
		LibSharedPrefString.setString(LibSharedPrefString.StringKey.FENNOREN_FUSION_URL, server.baseUrl(), app);
		List<String> done = show();

		assertEquals(1, done.size());
		// the survey for male respondents drops out; of the two left the one with the higher cpi comes first
		assertTrue(done.get(0), done.get(0).contains("surveyId=fs-1002") && done.get(0).contains("respondentId=c42"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(done.get(0), opened.getDataString());
	}

	@Test
	public void withNoServerReachableTheLoadingEndsWithNoLink() throws Exception {
		// Nothing in the test answers at this address, so the request fails and the util must
		// still end loading, with a null link.
		LibSharedPrefString.setString(LibSharedPrefString.StringKey.FENNOREN_FUSION_URL, "http://127.0.0.1:9/", app);
		// One callback whose null link String.valueOf turned into "null" prints as [null].
		assertEquals("[null]", show().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
