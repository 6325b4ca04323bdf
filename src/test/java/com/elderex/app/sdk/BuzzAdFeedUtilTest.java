/*
 * Robolectric tests drive BuzzAdFeedUtil from a plain host Activity. The first test accepts the
 * feed's consent dialog and drains the main looper so the work queued by the click runs. It then
 * follows the started Intent into a real FeedActivity to inspect its toolbar. The second test
 * builds CustomAdsAdapter directly, binds a hand-made Ad and reads the card's call-to-action row.
 * That test needs the static sContext set before the adapter is created.
 */
package com.elderex.app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrolio.util.LibUtil;
import com.elderex.app.R;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/**
 * The BuzzAd feed as the app opens it (BuzzAdFeedUtil), with the SDK started by the Application and no ad served.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzAdFeedUtilTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own created,
	 * started and resumed host Activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void theFeedOpensAfterConsentWithTheAppToolbar() {
		// A one-element array lets the lambda write the loaded flag. The flag stays null if the
		// callback never fires, and the assert below would then fail.
		final Boolean[] loaded = new Boolean[1];
		BuzzAdFeedUtil.showBuzzAdPage(isLoaded -> loaded[0] = isLoaded, activity);
		// Clicking the positive button is the consent; nothing is started without it. Idling the
		// looper then runs the work the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Boolean.TRUE, loaded[0]);
		assertTrue(BuzzAdFeedUtil.getIsPermissionGranted());
		assertEquals(0, BuzzAdFeedUtil.getFeedCount());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(FeedActivity.class.getName(), started.getComponent().getClassName());

		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, started).setup().get();
		// The toolbar is reached by position, as the first child of the content view's first
		// child, so a layout that reorders these views breaks this cast.
		Toolbar toolbar = (Toolbar) ((ViewGroup) ((ViewGroup) feed.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("BuzzAds", toolbar.getTitle().toString());
		// The background is cast to ColorDrawable, so the toolbar must be given a plain colour and
		// not some other drawable.
		assertEquals(feed.getColor(R.color.appbar_color), ((ColorDrawable) toolbar.getBackground()).getColor());
	}

	@Test
	public void aFeedCardShowsTheRewardWithGroupingBesideTheCallToAction() {
		LibUtil.checkClearImageCache(activity);
		// The static sContext must be set before the adapter is built and bound. It stays set
		// afterwards, because nothing here clears it.
		BuzzAdFeedUtil.CustomAdsAdapter.sContext = activity;
		BuzzAdFeedUtil.CustomAdsAdapter adapter = new BuzzAdFeedUtil.CustomAdsAdapter();
		AdsAdapter.NativeAdViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
		Ad ad = new Ad(7L, "Quiz app", "Play a quiz", null, "Install", null, 1000, 500, null, null, null, null,
				Collections.<String>emptyList(), Collections.<String>emptyList());
		adapter.onBindViewHolder(holder, new NativeAd("1100", ad));

		// The reward text sits at index 1 and the call-to-action label at index 2 of the CtaView's
		// first child, so both asserts depend on that child order.
		ViewGroup ctaRow = (ViewGroup) ((CtaView) holder.itemView.findViewById(R.id.ctaView)).getChildAt(0);
		// The reward is shown with a leading plus sign and a grouping comma once it passes three
		// digits.
		assertEquals("+1,500", ((TextView) ctaRow.getChildAt(1)).getText().toString());
		assertEquals("Install", ((TextView) ctaRow.getChildAt(2)).getText().toString());
		assertEquals("Quiz app", ((TextView) holder.itemView.findViewById(R.id.textTitle)).getText().toString());
	}
}
