/*
 * Robolectric tests run several SDK helpers through the app's own entry points while no ad, survey
 * or offer can be served. These entry points are VideoUtil, InterstitialUtil, InMarketUtil and the
 * survey and offerwall utils. Each test instance builds a host Activity and a UserLibInfo parsed
 * from JSON and passes them to every helper. Callbacks are captured into lists, so each test can
 * assert both the order and the content of what the helpers reported.
 */
package com.elderex.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.CPXUtil;
import com.belrolio.sdk.FentaVioUtil;
import com.belrolio.sdk.InBrainUtil;
import com.belrolio.sdk.TheoremReachUtil;
import com.belrolio.sdk.UnityAdsUtil;
import com.elderex.app.R;
import com.elderex.app.http_request.InMarketLocationRequest;
import com.elderex.app.model.VideoPriority;
import com.elderex.app.util.InterstitialUtil;
import com.elderex.app.util.VideoUtil;
import com.fentavio.appsprize.ui.AptActivity;
import com.google.gson.Gson;
import com.nortafen.m2m.M2MBeaconMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's SDK utils in its own flows, with no ad, survey or offer service reachable.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkUtilFlowTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Gson fills only userId and clientUserId; every other UserLibInfo field keeps its default
	 * value.
	 */
	private final UserLibInfo user = new Gson().fromJson("{\"userId\":42,\"clientUserId\":\"c42\"}", UserLibInfo.class);

	@Test
	public void aVideoRequestWithNoAdAvailableAsksForTheNotReadyToast() {
		final List<String> toasts = new ArrayList<>();
		// AppLovinUtil is initialised with the Response before any request, because the not-ready
		// toast is reported through it. Only notReadyShowToast is overridden here.
		AppLovinUtil.initialize(user, new SDKUtil.Response() {
			@Override
			public void notReadyShowToast(VideoPriority.VideoType videoType, String msgToShowInToast) {
				toasts.add(videoType + ": " + msgToShowInToast);
			}
		}, activity);
		UnityAdsUtil.initialize(activity);

		ArrayList<VideoPriority> priorities = new ArrayList<>(Arrays.asList(
				new VideoPriority(VideoPriority.VideoType.APPLOVIN_VIDEO), new VideoPriority(VideoPriority.VideoType.UNITY_ADS_VIDEO)));
		// Neither SDK in the ordered priority list has a loaded video, so the lookup returns null
		// instead of a priority.
		assertNull(VideoUtil.findClientVideoIsReady(priorities));

		// Asking one SDK by type goes to its not-ready path and gives exactly one toast, tagged
		// APPLOVIN_VIDEO, with the empty-videos string.
		VideoUtil.tryShowSpecificSdkVideo(user, VideoPriority.VideoType.APPLOVIN_VIDEO, activity);
		assertEquals(Arrays.asList("APPLOVIN_VIDEO: " + activity.getString(R.string.offer_empty_videos_msg)), toasts);
	}

	@Test
	public void anInterstitialWithNoAdAvailableCompletesAsNotAvailable() {
		final List<String> events = new ArrayList<>();
		SDKUtil.IResponseInterstitial response = new SDKUtil.IResponseInterstitial() {
			@Override
			public void onDisplay() {
				events.add("display");
			}

			@Override
			public void onComplete(SDKUtil.CompleteType completeType) {
				events.add(completeType.name());
			}
		};
		// Two different placements are tried. Each completes with the not-available type and
		// neither calls onDisplay, so the list holds exactly two entries.
		InterstitialUtil.tryShowNonIncent(InterstitialUtil.PlacementType.SCRATCHER_REVEALED, response, activity);
		InterstitialUtil.tryShowNonIncent(InterstitialUtil.PlacementType.KARMA_PLAY_COLLECT, response, activity);
		assertEquals(Arrays.asList("NOT_AVAILBLE", "NOT_AVAILBLE"), events);
	}

	@Test
	public void inMarketStartsWithTheUserAndItsLocationRequestAnswersNoLocations() {
		Application app = RuntimeEnvironment.getApplication();
		// initialize takes the user id and the Application, and the beacon monitor must be running
		// afterwards even though no location permission has been granted.
		InMarketUtil.initialize("42", app);
		assertTrue(M2MBeaconMonitor.isServiceInitialized());
		assertFalse(InMarketUtil.checkIsLocationPermitted(app));
		assertFalse(InMarketUtil.isInterstitialReady(activity));

		final List<Object> results = new ArrayList<>();
		// With no locations served, the request calls onStartService and then onSuccess with an
		// empty list and never onFail, so results reads "start" then 0.
		new InMarketLocationRequest().fetchScanLocations(user, new InMarketLocationRequest.IRequestResponse() {
			@Override
			public void onStartService() {
				results.add("start");
			}

			@Override
			public void onSuccess(InMarketLocationRequest.ResponseInfo responseInfo) {
				results.add(responseInfo.locList.size());
			}

			@Override
			public void onFail(String error) {
				results.add(error);
			}
		}, app);
		assertEquals(Arrays.<Object>asList("start", 0), results);

		// checkIsLocationPermitted sees the permission granted on the shadow application.
		// onPermissionResponse is also handed the same grant under its own request code.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		InMarketUtil.onPermissionResponse(user, InMarketUtil.REQUEST_CODE_LOCATION,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED}, activity);
		assertTrue(InMarketUtil.checkIsLocationPermitted(app));
	}

	@Test
	public void surveyWallsWithNoSurveysSayHowTheCallerExpects() {
		LibSharedPrefJson.saveUserInfo1(user, activity);
		// Each wall reports "no surveys" its own way: TheoremReach returns false, CPX shows the
		// empty-surveys toast, and InBrain calls its callback once with an error.
		assertFalse(TheoremReachUtil.showSurvey(user, "adv-1", activity));

		CPXUtil.showSurveyWall(activity);
		assertEquals(activity.getString(R.string.offer_empty_surveys_msg), ShadowToast.getTextOfLatestToast());

		final List<String> errors = new ArrayList<>();
		InBrainUtil.showInBrainWall(new InBrainUtil.IInBrainResponse() {
			@Override
			public void onResponse(String errorMsg) {
				errors.add(errorMsg);
			}
		}, activity);
		assertEquals(1, errors.size());
	}

	@Test
	public void theFentaVioOfferwallOpensOnceEnabledForTheUser() {
		// FentaVio is initialised for the user before the offerwall is shown; idling the looper
		// runs the posted start of AptActivity.
		FentaVioUtil.initialize(user, activity);
		FentaVioUtil.showFentaVioAppsPrize(user, activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AptActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
