/*
 * Manages one rewarded video ad and one interstitial ad from AppLovin through static state.
 * initialize must run first. It starts the SDK, creates and preloads the rewarded ad, requests an
 * interstitial, stores the response used for "not ready" toasts, and resets readyStates.
 * tryShowVideo1 and tryShowVideo2 both go through tryShowIncent. When a rewarded ad is hidden, the
 * check-in callback runs and the next rewarded ad is preloaded. tryShowNonIncent shows the cached
 * interstitial, and when it is hidden a new one is requested and the caller gets onComplete. The
 * load listeners and show attempts record each type's status in readyStates.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.util.Log;

import com.elderex.app.R;
import com.belrolio.model.UserLibInfo;
import com.elderex.app.model.VideoPriority;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.EnumMap;
import java.util.Map;

public class AppLovinUtil {

    private AppLovinUtil() {
    }

    /**
     * The single rewarded ad object. preloadVideo creates it, and the hide handler recreates it if
     * it is null.
     */
    private static AppLovinIncentivizedInterstitial incentivizedAd;
    /**
     * Set only when a rewarded ad actually starts showing, and it stays set after it fires.
     * tryShowVideo1 passes null here, so a show started that way runs no callback on hide.
     */
    private static IResponseALDailyCheckin checkinCallback;
    /**
     * Holds the last interstitial received by loadInterstitial. Nothing here clears it after
     * display, so it keeps the ad already shown until a new one arrives.
     */
    private static AppLovinAd nonIncentAd = null;
    private static final String tag = "AppLovinUtil";
    /**
     * Stays null until initialize runs. While it is null, notifyVideoNotReady shows nothing.
     */
    private static SDKUtil.Response response;
    /**
     * The type tag sent with the "no videos" toast.
     */
    private static final VideoPriority.VideoType videoType = VideoPriority.VideoType.APPLOVIN_VIDEO;

    /**
     * Returns true once any interstitial has been received. It does not ask the SDK whether that
     * ad is still valid.
     */
    public static boolean checkIsNonIncentReady() {
        return nonIncentAd != null;
    }

    /**
     * Needs both an existing ad object and the SDK's own readiness flag. A loaded flag in
     * readyStates alone is not enough.
     */
    public static boolean checkIsVideoReady() {
        return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();
    }

    private static AppLovinAdClickListener clickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                Log.d(tag, "AdClickListener: click");
            }
        };
    }

    /**
     * Load status for each ad type. initialize resets both entries to false.
     */
    private static EnumMap<AppLovinType, Boolean> readyStates = new EnumMap<>(AppLovinType.class);

    /**
     * The loads start before response and readyStates are assigned. Both entries are then set to
     * false, whatever the loads later report.
     */
    public static void initialize(final UserLibInfo userInfo, final SDKUtil.Response response, final Activity activity) {
        AppLovinSdk.initializeSdk(activity);
        preloadVideo(userInfo, activity);
        loadInterstitial(activity);
        AppLovinUtil.response = response;
        AppLovinUtil.readyStates.put(AppLovinType.VIDEO, false);
        AppLovinUtil.readyStates.put(AppLovinType.INTERSTITIAL, false);
    }

    private static AppLovinAdVideoPlaybackListener playbackListener() {
        return new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                Log.d(tag, "PlaybackListener: videoPlaybackbegan");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                Log.d(tag, "PlaybackListener: ended");
            }
        };
    }

    private static AppLovinAdDisplayListener interstitialDisplayListener(final SDKUtil.IResponseInterstitial response, final AppLovinInterstitialAdDialog interstitialAdDialog, final Activity activity) {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Log.d(tag, "AdDisplayListener: displayed Interstitial");
                response.onDisplay();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Log.d(tag, "AdDisplayListener: adhidden, Interstitial");
                // The order is: mark the interstitial not ready, request the next one, then tell
                // the caller. An interstitial also reports SUCCESS_FINISHED_VIDEO.
                readyStates.put(AppLovinType.INTERSTITIAL, false);
                loadInterstitial(activity);
                response.onComplete(SDKUtil.CompleteType.SUCCESS_FINISHED_VIDEO);
            }
        };
    }

    private static AppLovinAdDisplayListener incentDisplayListener(final Activity activity) {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Log.d(tag, "AdDisplayListener: displayed");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // If the ad object is null, a new one is created so the preload below has a
                // target. Unlike preloadVideo, the new object gets no user identifier.
                if (incentivizedAd == null) {
                    incentivizedAd = AppLovinIncentivizedInterstitial.create(activity);
                    Log.d(tag, "AdDisplayListener: adhidden, recover: Yes");
                } else {
                    Log.d(tag, "AdDisplayListener: adhidden, recover: No");
                }
                // Runs on every hide, whether or not rewardListener saw the reward verified.
                if (checkinCallback != null) {
                    checkinCallback.onComplete();
                }
                Log.d(tag, "AdDisplayListener: adhidden, preload");
                AppLovinUtil.readyStates.put(AppLovinType.VIDEO, false);
                // Starts loading the next rewarded ad at once, so a later tryShowIncent can find
                // it ready.
                incentivizedAd.preload(videoLoadListener());
            }
        };
    }

    /**
     * Only records the video load status and logs the SDK error code on failure.
     */
    private static AppLovinAdLoadListener videoLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.d(tag, "LoadListener: onReceived");
                AppLovinUtil.readyStates.put(AppLovinType.VIDEO, true);
            }

            @Override
            public void failedToReceiveAd(int i) {
                AppLovinUtil.readyStates.put(AppLovinType.VIDEO, false);
                Log.d(tag, "LoadListener: failed to receive: " + i);

            }
        };
    }

    /**
     * Every callback here only logs. No reward is granted in this class; the caller learns about
     * completion through checkinCallback when the ad is hidden.
     */
    private static AppLovinAdRewardListener rewardListener() {
        return new AppLovinAdRewardListener() {
            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                Log.d(tag, "RewardListener: declinedToViewAd");
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                Log.d(tag, "RewardListener: userOverQuota");
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                Log.d(tag, "RewardListener: rejected");
            }

            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                Log.d(tag, "RewardListener: userRewardVerfied");
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                Log.d(tag, "RewardListener: validationRequestFailed");
            }
        };
    }

    /**
     * A failed load leaves nonIncentAd as it was, so a previously received ad can still be shown.
     */
    private static void loadInterstitial(final Activity activity) {
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Log.d(tag, "Loaded interstitial: Success");
                nonIncentAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int i) {
                Log.d(tag, "Loaded interstitial: Failed " + i);
            }
        });
    }

    /**
     * The user identifier is set after preload has started, and then the new object replaces
     * incentivizedAd.
     */
    private static void preloadVideo(final UserLibInfo userInfo, final Activity activity) {
        AppLovinIncentivizedInterstitial interstitialAd = AppLovinIncentivizedInterstitial.create(activity);
        interstitialAd.preload(videoLoadListener());
        interstitialAd.setUserIdentifier(userInfo.clientUserId);
        incentivizedAd = interstitialAd;
        Log.d(tag, "preloadVideo");
    }

    /**
     * There are three outcomes: show the ad when it exists and is ready, or show the "no videos"
     * toast when it exists but is not ready, or when it is missing. The callback is stored only in
     * the first case.
     */
    private static void tryShowIncent(IResponseALDailyCheckin response, Activity activity) {

        if (incentivizedAd != null) {
            if (incentivizedAd.isAdReadyToDisplay()) {
                checkinCallback = response;
                AppLovinUtil.readyStates.put(AppLovinType.VIDEO, true);
                Log.d(tag, "tryShowincent: Yes, is ready");
                incentivizedAd.show(activity, rewardListener(), playbackListener(), incentDisplayListener(activity), clickListener());
            } else {
                Log.d(tag, "tryShowincent: Yes, but not ready");
                AppLovinUtil.readyStates.put(AppLovinType.VIDEO, false);
                notifyVideoNotReady(activity);
            }
        } else {
            Log.d(tag, "tryShowincent: No");
            AppLovinUtil.readyStates.put(AppLovinType.VIDEO, false);
            notifyVideoNotReady(activity);
        }
    }

    private static void notifyVideoNotReady(Activity activity) {
        if (AppLovinUtil.response != null) {
            AppLovinUtil.response.notReadyShowToast(videoType, activity.getString(R.string.offer_empty_videos_msg));
        }
    }

    /**
     * The caller always gets onComplete: after the ad is hidden, or at once with NOT_AVAILBLE when
     * no interstitial is cached. In that case a load is also started for a later try.
     */
    public static void tryShowNonIncent(final SDKUtil.IResponseInterstitial response, final Activity activity) {
        if (nonIncentAd != null) {
            AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            interstitialAdDialog.setAdDisplayListener(AppLovinUtil.interstitialDisplayListener(response, interstitialAdDialog, activity));
            interstitialAdDialog.showAndRender(nonIncentAd);
        } else {
            loadInterstitial(activity);
            response.onComplete(SDKUtil.CompleteType.NOT_AVAILBLE);
        }
    }

    /**
     * Shows a rewarded video with no completion callback.
     */
    public static void tryShowVideo1(Activity activity) {
        AppLovinUtil.tryShowIncent(null, activity);
    }

    /**
     * Shows a rewarded video and calls response.onComplete when it is hidden.
     */
    public static void tryShowVideo2(IResponseALDailyCheckin response, Activity activity) {
        AppLovinUtil.tryShowIncent(response, activity);
    }

    public interface IResponseALDailyCheckin {

        void onComplete();
    }

    public enum AppLovinType {
        VIDEO, INTERSTITIAL;
    }

}
