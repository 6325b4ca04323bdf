/*
 * Maps the app's interstitial placement types to Unity Ads placement ids and shows them,
 * forwarding Unity's listener events to one static SDKUtil.IResponseInterstitial callback.
 * initialize must run first, because it starts the SDK and attaches the shared listener.
 * tryShowNonIncent stores the caller's callback and then either shows the placement or reports
 * NOT_AVAILBLE at once. The listener calls onDisplay when an ad starts and onComplete when it
 * finishes, and then clears the callback. tryShowVideo1 clears the callback before showing, so
 * rewarded-video events reach no app callback.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.util.Log;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.InterstitialUtil;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;

public class UnityAdUtil {

    private static final String TAG = "UnityAdUtil";

    /**
     * These placement id strings are passed unchanged to UnityAds.isReady and UnityAds.show.
     */
    private static String REWARDED_VIDEO_PLACEMENT = "unity_rewarded_video";
    private static String SCRATCHER_VIEW_PAGE_PLACEMENT = "unity_scratcher_view_page";
    private static String SCRATCHER_REVEALED_PLACEMENT = "unity_scratcher_revealed";
    private static String KARMA_PLAY_COLLECT_PLACEMENT = "unity_karmaplay_collect";

    /**
     * This field is shared by every call. It holds the callback from the latest tryShowNonIncent
     * and is null when tryShowVideo1 has run or an ad has finished.
     */
    private static SDKUtil.IResponseInterstitial responseCallback = null;

    /**
     * The listener is built once, when the class loads, and initialize adds this same instance.
     */
    private static IUnityAdsListener adsListener = createAdsListener();

    /**
     * Any other type, null included, matches no branch and returns false.
     */
    static public boolean checkIsNonIncentReady(InterstitialUtil.PlacementType placementType) {
        if (placementType == InterstitialUtil.PlacementType.SCRATCHER_VIEW_PAGE) {
            return UnityAds.isReady(SCRATCHER_VIEW_PAGE_PLACEMENT);
        } else if (placementType == InterstitialUtil.PlacementType.SCRATCHER_REVEALED) {
            return UnityAds.isReady(SCRATCHER_REVEALED_PLACEMENT);
        } else if (placementType == InterstitialUtil.PlacementType.KARMA_PLAY_COLLECT) {
            return UnityAds.isReady(KARMA_PLAY_COLLECT_PLACEMENT);
        }
        return false;
    }

    static public boolean checkIsVideoReady() {
        return UnityAds.isReady(REWARDED_VIDEO_PLACEMENT);
    }

    private static IUnityAdsListener createAdsListener(){
        return new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                Log.d(TAG,"unityAd Ready");
            }

            @Override
            public void onUnityAdsStart(String s) {
                Log.d(TAG,"unityAd Start");
                // The start event reaches a callback only when one is still stored.
                if(responseCallback != null){
                    responseCallback.onDisplay();
                }
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                Log.d(TAG,"unityAd Finish");
                // The finish state and placement id are not checked. The callback gets
                // SUCCESS_FINISHED_VIDEO and is then cleared, so a second finish event cannot
                // report again.
                if(responseCallback != null) {
                    responseCallback.onComplete(SDKUtil.CompleteType.SUCCESS_FINISHED_VIDEO);
                    responseCallback = null;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                Log.d(TAG,"UnitAdsError" + unityAdsError + " " + s);
            }
        };
    }

    /**
     * A type that matches no branch shows nothing and fires no listener event.
     */
    static private void showPlacement(InterstitialUtil.PlacementType placementType, Activity activity) {
        if (placementType == InterstitialUtil.PlacementType.SCRATCHER_VIEW_PAGE) {
            UnityAds.show(activity,SCRATCHER_VIEW_PAGE_PLACEMENT);
        } else if (placementType == InterstitialUtil.PlacementType.SCRATCHER_REVEALED){
            UnityAds.show(activity,SCRATCHER_REVEALED_PLACEMENT);
        } else if (placementType == InterstitialUtil.PlacementType.KARMA_PLAY_COLLECT) {
            UnityAds.show(activity,KARMA_PLAY_COLLECT_PLACEMENT);
        }
    }

    static public void initialize(Activity activity) {
        // In UnityAds.initialize, the third argument is the test-mode flag. Here it is false.
        UnityAds.initialize(activity,"YOUR_UNITY_GAME_ID",false);
        UnityAds.addListener(adsListener);
    }

    static public void tryShowNonIncent(InterstitialUtil.PlacementType placementType, SDKUtil.IResponseInterstitial responseCallback, Activity activity) {
        // The callback is stored before the readiness check, so the start and finish events of the
        // ad shown below can reach it.
        UnityAdUtil.responseCallback = responseCallback;
        if (checkIsNonIncentReady(placementType)) {
            showPlacement(placementType,activity);
        } else {
            // When the placement is not ready, the caller is completed at once without any
            // listener event. A null callback would throw NullPointerException here.
            responseCallback.onComplete(SDKUtil.CompleteType.NOT_AVAILBLE);
        }
    }

    public static void tryShowVideo1(UserInfo uInfo, Activity activity) {
        // Clearing the callback keeps the shared listener from reporting this video to an earlier
        // non-incent caller.
        responseCallback = null;

        // If the rewarded placement is not ready, nothing is shown and nothing is reported.
        if (UnityAds.isReady(REWARDED_VIDEO_PLACEMENT)) {
            // The user's clientUserId is set as the player server id and committed before show, so
            // the metadata is in place when the video plays.
            PlayerMetaData pmd = new PlayerMetaData(activity);
            pmd.setServerId(uInfo.clientUserId);
            pmd.commit();

            UnityAds.show(activity, REWARDED_VIDEO_PLACEMENT);
        }
    }
}
