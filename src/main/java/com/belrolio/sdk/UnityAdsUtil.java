/*
 * Wraps Unity Ads for one rewarded video placement and three non-incentivized placements.
 * initialize starts the SDK and adds a single listener. That listener reports display and
 * completion to the static interstitialCallback. tryShowNonIncent stores its callback there before
 * showing. tryShowVideo1 clears the field, so rewarded video events reach no interstitial caller.
 * Each PlacementType maps to one placement string, in parallel branches inside
 * checkIsNonIncentReady and showNonIncent.
 */
package com.belrolio.sdk;

import com.elderex.app.sdk.SDKUtil;

import android.app.Activity;
import android.util.Log;

import com.belrolio.model.UserLibInfo;
import com.elderex.app.util.InterstitialUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;

public class UnityAdsUtil {

    private final static String TAG = UnityAdsUtil.class.getSimpleName();

    private static String rewardedVideoPlacement = "unity_rewarded_video";

    private static String scratcherViewPlacement = "unity_scratcher_view_page";
    private static String scratcherRevealedPlacement = "unity_scratcher_revealed";
    private static String karmaPlayCollectPlacement = "unity_karmaplay_collect";

    /**
     * Shared between the show methods and the listener; only one non-incentivized show can be
     * tracked at a time, because a new call replaces it.
     */
    private static SDKUtil.IResponseInterstitial interstitialCallback = null;

    // public methods
    //======================================================================================

    public static void initialize(Activity activity) {

        // The third argument is the SDK's test mode flag, here off.
        UnityAds.initialize(activity, "YOUR_UNITY_GAME_ID", false);
        // adsListener is a static field declared further down, but static initializers run before
        // any method of the class is called, so it is already set here.
        UnityAds.addListener(adsListener);

    }

    public static boolean checkIsVideoReady() {
        return UnityAds.isReady(rewardedVideoPlacement);
    }

    /**
     * Any placement other than the three matched here reports not ready.
     */
    public static boolean checkIsNonIncentReady(InterstitialUtil.PlacementType placement) {
        boolean isReady = false;

        if (placement == InterstitialUtil.PlacementType.SCRATCHER_VIEW_PAGE)
            isReady = UnityAds.isReady(scratcherViewPlacement);
        else if (placement == InterstitialUtil.PlacementType.SCRATCHER_REVEALED)
            isReady = UnityAds.isReady(scratcherRevealedPlacement);
        else if (placement == InterstitialUtil.PlacementType.KARMA_PLAY_COLLECT)
            isReady = UnityAds.isReady(karmaPlayCollectPlacement);

        return isReady;
    }

    /**
     * Clearing the callback first keeps a pending interstitial caller from receiving this video's
     * start and finish. If the placement is not ready, the method returns without any callback.
     */
    public static void tryShowVideo1(UserLibInfo userInfo, Activity activity) {
        interstitialCallback = null;

        if (UnityAds.isReady(rewardedVideoPlacement)) {
            PlayerMetaData playerMetaData = new PlayerMetaData(activity);
            // The client user id is committed as player metadata before show, so it is attached to
            // this video view.
            playerMetaData.setServerId(userInfo.clientUserId);
            playerMetaData.commit();

            UnityAds.show(activity, rewardedVideoPlacement);
        }

    }

    /**
     * callback must be non-null, because the not-ready branch calls it directly. On the ready
     * branch it is reached later through the listener.
     */
    public static void tryShowNonIncent(InterstitialUtil.PlacementType placement, SDKUtil.IResponseInterstitial callback, Activity activity) {
        UnityAdsUtil.interstitialCallback = callback;

        if (checkIsNonIncentReady(placement)) {
            showNonIncent(placement, activity);
        }
        else {
            callback.onComplete(SDKUtil.CompleteType.NOT_AVAILBLE);
        }

    }

    // private methods
    //======================================================================================

    private static void showNonIncent(InterstitialUtil.PlacementType placement, Activity activity) {

        // An unmatched placement shows nothing; checkIsNonIncentReady already returns false for
        // such placements, so tryShowNonIncent takes its not-available branch first.
        if (placement == InterstitialUtil.PlacementType.SCRATCHER_VIEW_PAGE)
            UnityAds.show(activity, scratcherViewPlacement);
        else if (placement == InterstitialUtil.PlacementType.SCRATCHER_REVEALED)
            UnityAds.show(activity, scratcherRevealedPlacement);
        else if (placement == InterstitialUtil.PlacementType.KARMA_PLAY_COLLECT)
            UnityAds.show(activity, karmaPlayCollectPlacement);


    }

    private static IUnityAdsListener adsListener = createAdsListener();

    private static IUnityAdsListener createAdsListener() {
        return new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                Log.d(TAG, "unityAd Ready");
            }

            @Override
            public void onUnityAdsStart(String s) {
                Log.d(TAG, "unityAd Start");
                // A null callback, as after tryShowVideo1, means nothing is reported.
                if (interstitialCallback != null) {
                    interstitialCallback.onDisplay();
                }
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Log.d(TAG, "unityAd Finish");
                // The callback gets a completion and is then cleared, so one show produces at most
                // one onComplete.
                if (interstitialCallback != null) {
                    interstitialCallback.onComplete(SDKUtil.CompleteType.SUCCESS_FINISHED_VIDEO);
                    interstitialCallback = null;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.d(TAG, "UnitAdsError" + unityAdsError + " " + s);
            }
        };
    }

}
