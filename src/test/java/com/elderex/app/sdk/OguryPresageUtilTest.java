/*
 * One Robolectric test initialises OguryPresageUtil with a Response that records each callback as
 * a string. It then asks for a video and an interstitial when no ad can be served.
 */
package com.elderex.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.elderex.app.R;
import com.elderex.app.model.VideoPriority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Ogury's video and interstitial with no ad available.
 */
@RunWith(RobolectricTestRunner.class)
public class OguryPresageUtilTest {

	@Test
	public void withNoAdTheVideoButtonFadesAndAShowAsksForTheToast() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> told = new ArrayList<>();
		// Only the two not-ready callbacks are overridden, and the list keeps their call order:
		// the asserts expect the fade first, then the toast.
		OguryPresageUtil.initialize(new SDKUtil.Response() {
			@Override
			public void notReadyShowToast(VideoPriority.VideoType videoType, String msgToShowInToast) {
				told.add("toast " + videoType + ": " + msgToShowInToast);
			}

			@Override
			public void notReadyFadeButton(VideoPriority.VideoType videoType, String reason) {
				told.add("fade " + videoType);
			}
		}, "42", activity);
		assertFalse(OguryPresageUtil.isVideoReady());

		OguryPresageUtil.tryShowVideo(null, activity);
		final boolean[] shown = {true};
		// shown starts as true, so the assert can tell a reported false apart from a callback that
		// never came.
		OguryPresageUtil.tryShowInterstitial(isViewable -> shown[0] = isViewable, activity);

		assertEquals("fade OGURY_VIDEO", told.get(0));
		assertEquals("toast OGURY_VIDEO: " + activity.getString(R.string.offer_empty_videos_msg), told.get(1));
		assertFalse(shown[0]);
	}
}
