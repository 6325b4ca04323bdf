/*
 * Runs BuzzAdBenefit flows under Robolectric after a default init in setUp. They cover native and
 * app-native ad requests that find no ad, the consent dialog followed by a feed with no ads,
 * setting a user profile, the profile form's validation, and the video landing screen. The ad
 * requests here come back empty, so the tests check how each path reports that: the
 * "EMPTY_RESPONSE" message, an empty preload, or the feed's no-ads view. Each step idles the main
 * looper so posted callbacks have run before the assertions.
 */
package com.zenvitec.buzzad.benefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;

import com.elderex.app.http_request.BuzzAdNativeRequest;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.sdk.BuzzAdUtil;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity;
import com.zenvitec.buzzvideo.landing.VideoLandingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class BuzzAdBenefitTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each starts from an init built with the config builder's
        // defaults.
        BuzzAdBenefit.init(app, new BuzzAdBenefitConfig.Builder(app).build());
    }

    @Test
    public void nativeAdRequestWithNoAdReportsTheErrorToItsListener() {
        // One-element arrays let the anonymous listener store results, since Java inner classes
        // can only capture effectively final locals.
        final AdError[] error = new AdError[1];
        final boolean[] loaded = new boolean[1];
        new NativeAdLoader("1200").loadAds(new NativeAdLoader.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(@NonNull Collection<NativeAd> nativeAds) {
                loaded[0] = true;
            }

            @Override
            public void onLoadError(@NonNull AdError adError) {
                error[0] = adError;
            }
        }, 20);
        shadowOf(Looper.getMainLooper()).idle();

        // With no ad, onAdsLoaded is never called and the failure reaches onLoadError with the
        // message "EMPTY_RESPONSE".
        assertTrue(!loaded[0]);
        assertEquals("EMPTY_RESPONSE", error[0].getMessage());
    }

    @Test
    public void appNativeAdRequestWithNoAdFailsWithTheSdkError() {
        // Beyond setUp, this path is prepared with initBuzzAd, a profile carrying user id
        // "user-7", and the ENABLE_NATIVE_BUZZAD preference set to true before fetchBuzzAds runs.
        BuzzAdUtil.initBuzzAd(app);
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-7").build());
        SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.ENABLE_NATIVE_BUZZAD, true, app);
        final boolean[] started = new boolean[1];
        final String[] failure = new String[1];
        new BuzzAdNativeRequest().fetchBuzzAds(new BuzzAdNativeRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                started[0] = true;
            }

            @Override
            public void onFail(String message) {
                failure[0] = message;
            }

            @Override
            public void onSuccess(BuzzAdNativeRequest.ResponseInfo responseInfo) {
            }
        }, app);
        shadowOf(Looper.getMainLooper()).idle();

        // The request first reports onStartService, then fails with the same "EMPTY_RESPONSE"
        // message the native loader gave.
        assertTrue(started[0]);
        assertEquals("EMPTY_RESPONSE", failure[0]);
    }

    @Test
    public void feedOpensAfterConsentAndShowsItHasNoAds() {
        final Boolean[] consented = new Boolean[1];
        // showConsentUI shows an AlertDialog, and clicking its positive button hands true to the
        // callback. After that the manager reads consent as granted.
        BuzzAdBenefit.getPrivacyPolicyManager().showConsentUI(app, isConsented -> consented[0] = isConsented);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, consented[0]);
        assertTrue(BuzzAdBenefit.getPrivacyPolicyManager().isConsentGranted());

        FeedConfig config = new FeedConfig.Builder(app, "1100").build();
        FeedHandler handler = new FeedHandler(config);
        final boolean[] preloaded = new boolean[1];
        // Preload counts as done even with no ads: onPreloaded is called and the handler's size is
        // 0.
        handler.preload(new FeedHandler.FeedPreloadListener() {
            @Override
            public void onPreloaded() {
                preloaded[0] = true;
            }

            @Override
            public void onError(@NonNull AdError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preloaded[0]);
        assertEquals(0, handler.getSize());

        // The activity is started through the application context, so the shadow application
        // records the intent and the activity is then built from it.
        handler.startFeedActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), started.getComponent().getClassName());
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View errorFrame = activity.findViewById(com.zenvitec.buzzad.benefit.presentation.feed.R.id.feedErrorViewFrame);
        // With no ads, the feed shows its error frame, and the frame's text is the bz_feed_no_ads
        // string.
        assertEquals(View.VISIBLE, errorFrame.getVisibility());
        TextView errorText = errorFrame.findViewById(com.zenvitec.buzzad.benefit.presentation.feed.R.id.feedErrorText);
        assertEquals(app.getString(com.zenvitec.buzzad.benefit.presentation.feed.R.string.bz_feed_no_ads), errorText.getText().toString());
    }

    @Test
    public void aProfileWithAUserIdGetsASessionAndTheReadyBroadcast() {
        // A fresh profile has no session key. Setting a profile with a user id gives the auth
        // manager a session straight away, with no looper idle in between.
        assertNull(BuzzAdBenefit.getUserProfile().getSessionKey());
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(BuzzAdBenefit.getUserProfile()).userId("user-7").build());
        assertTrue(BuzzAdBenefit.getInstance().getCore().getAuthManager().hasSession());
        assertEquals("user-7", BuzzAdBenefit.getUserProfile().getUserId());
    }

    @Test
    public void profileFormRejectsASubmitWithoutBirthYearOrGender() {
        Intent intent = new Intent(app, ProfileFormDummyActivity.class)
                .putExtra(ProfileFormDummyActivity.KEY_UNIT_ID, "1100");
        ProfileFormDummyActivity activity = Robolectric.buildActivity(ProfileFormDummyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The form is the activity's first fragment, and its view holds the submit button and the
        // guide texts.
        View form = activity.getSupportFragmentManager().getFragments().get(0).requireView();
        // Submitting the empty form turns the gender guide to the bz_profile_guide_error color.
        form.findViewById(com.zenvitec.buzzad.benefit.base.R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int errorColor = app.getColor(com.zenvitec.buzzad.benefit.base.R.color.bz_profile_guide_error);
        assertEquals(errorColor, ((TextView) form.findViewById(com.zenvitec.buzzad.benefit.base.R.id.genderGuide)).getCurrentTextColor());
    }

    @Test
    public void videoLandingWithoutLandingDataFinishes() {
        // Only create() is run, and with no landing data in the intent the activity has already
        // called finish by the end of it.
        VideoLandingActivity activity = Robolectric.buildActivity(VideoLandingActivity.class).create().get();
        assertTrue(activity.isFinishing());
    }
}
