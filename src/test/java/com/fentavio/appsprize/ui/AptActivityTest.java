package com.fentavio.appsprize.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fentavio.appsprize.config.style.AppsPrizeStyleConfig;
import com.fentavio.appsprize.data.AppsPrizeConfig;
import com.fentavio.appsprize.data.AppsPrizeSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.ComposeTexts;

@RunWith(RobolectricTestRunner.class)
public class AptActivityTest {

	@Test
	public void showsTheOffersScreenOnlyOnceTheSdkIsEnabled() {
		// Before init the activity finishes itself at once.
		assertTrue(Robolectric.buildActivity(AptActivity.class).setup().get().isFinishing());

		AppsPrizeSdk.holder.get(RuntimeEnvironment.getApplication()).init(new AppsPrizeConfig("token", "user-1",
				new AppsPrizeStyleConfig.Builder().setOffersTitleText("Play and earn").build()));
		AptActivity activity = Robolectric.buildActivity(AptActivity.class).setup().get();
		// Idling lets the Compose content settle before its texts are read: the title from the
		// style config, then the empty-offers message.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertEquals("[Play and earn, No offers available right now]", ComposeTexts.of(activity).toString());
	}
}
