/*
 * Starts AptActivity before and after the AppsPrize SDK is initialized, and reads the Compose
 * texts it shows. Without init the activity is already finishing after setup. After init with a
 * style config, it stays open showing the configured title and an empty-offers message, and it
 * still shows them after being recreated.
 */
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
import org.robolectric.android.controller.ActivityController;

import testutil.ComposeTexts;

@RunWith(RobolectricTestRunner.class)
public class AptActivityTest {

	@Test
	public void showsTheOffersScreenOnlyOnceTheSdkIsEnabled() {
		// setup() runs the activity through create, start and resume, so it has finished itself by
		// the time get() returns.
		assertTrue(Robolectric.buildActivity(AptActivity.class).setup().get().isFinishing());

		// The title set through the style builder is the first text the screen shows below.
		AppsPrizeSdk.holder.get(RuntimeEnvironment.getApplication()).init(new AppsPrizeConfig("token", "user-1",
				new AppsPrizeStyleConfig.Builder().setOffersTitleText("Play and earn").build()));
		ActivityController<AptActivity> screen = Robolectric.buildActivity(AptActivity.class).setup();
		// Idling runs posted work, composition included, before the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.get().isFinishing());
		assertEquals("[Play and earn, No offers available right now]", ComposeTexts.of(screen.get()).toString());

		// turning the device keeps the screen and its offers
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.get().isFinishing());
		assertEquals("[Play and earn, No offers available right now]", ComposeTexts.of(screen.get()).toString());
	}
}
