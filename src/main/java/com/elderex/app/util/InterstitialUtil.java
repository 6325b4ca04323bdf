/*
 * Shows a non-incentivized interstitial ad from one of two SDKs, alternating which one is tried
 * first on each call. tryShowNonIncent builds an ordered SDK list, and findIsReady picks the first
 * ready one. A show happens only when TimeUtil reports lastShownTimeMs as outdated against 30000
 * ms. The response handed to the SDK is wrapped so that a finished video updates lastShownTimeMs,
 * which gates later calls. Every other outcome goes straight to the caller's response.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.content.Context;

import com.elderex.app.sdk.AppLovinUtil;
import com.elderex.app.sdk.SDKUtil;
import com.belrolio.core.LibDefines;
import com.belrolio.sdk.UnityAdsUtil;
import com.belrolio.util.TimeUtil;

import java.util.ArrayList;

public class InterstitialUtil {
    @SuppressWarnings("WeakerAccess")
    public static enum PlacementType {
        SCRATCHER_VIEW_PAGE,
        SCRATCHER_REVEALED,
        KARMA_PLAY_COLLECT
    }

    @SuppressWarnings("WeakerAccess")
    public static enum SdkType {
        APPLOVIN,
        UNITY_ADS
    }

    /**
     * Its parity picks the first SDK; it counts every call, whether or not an ad is shown.
     */
    private static int toggleCounter = 0;
    /**
     * Time of the last finished video; 0 until one completes, and shared by all callers.
     */
    private static long lastShownTimeMs = 0L;

    private InterstitialUtil() {

    }

    /**
     * Forwards both callbacks unchanged. Only SUCCESS_FINISHED_VIDEO also stamps the time, so a
     * display that ends any other way does not start the wait.
     */
    private static SDKUtil.IResponseInterstitial wrapInterstitialResponse(final SdkType sdkType,
                                                                          final PlacementType placementType,
                                                                          final SDKUtil.IResponseInterstitial response,
                                                                          final Context context) {
        return new SDKUtil.IResponseInterstitial() {
            @Override
            public void onComplete(SDKUtil.CompleteType completeType) {
                if (completeType == SDKUtil.CompleteType.SUCCESS_FINISHED_VIDEO) {
                    lastShownTimeMs = TimeUtil.getCurrentTimeMs();
                }
                response.onComplete(completeType);
            }

            @Override
            public void onDisplay() {
                response.onDisplay();
            }
        };
    }

    /**
     * Checks SDKs in list order and returns the first ready one, or null when none is ready or the
     * list is empty.
     */
    public static SdkType findIsReady(final PlacementType placementType,
                                      final ArrayList<SdkType> sdkTypes) {
        for (int index = 0; index < sdkTypes.size(); index++) {
            SdkType sdkType = sdkTypes.get(index);
            boolean isReady;
            if (sdkType == SdkType.APPLOVIN) {
                isReady = AppLovinUtil.checkIsNonIncentReady();
            } else if (sdkType == SdkType.UNITY_ADS) {
                isReady = UnityAdsUtil.checkIsNonIncentReady(placementType);
            } else {
                isReady = false;
            }
            if (isReady) {
                return sdkType;
            }
        }
        return null;
    }

    /**
     * The library's placement names are the same as these.
     */
    public static void tryShowNonIncent(final LibDefines.PlacementType placementType,
                                        final SDKUtil.IResponseInterstitial response,
                                        final Activity activity) {
        // valueOf throws IllegalArgumentException if a library placement name has no match in this
        // enum.
        tryShowNonIncent(PlacementType.valueOf(placementType.name()), response, activity);
    }

    public static void tryShowNonIncent(final PlacementType placementType,
                                        final SDKUtil.IResponseInterstitial response,
                                        final Activity activity) {
        SdkType startSdkType;
        // Counter 0 gives [APPLOVIN, UNITY_ADS], counter 1 gives [UNITY_ADS, APPLOVIN], and the
        // pattern repeats.
        if (toggleCounter % 2 == 0) {
            startSdkType = SdkType.APPLOVIN;
        } else {
            startSdkType = SdkType.UNITY_ADS;
        }
        toggleCounter++;

        ArrayList<SdkType> sdkTypes = new ArrayList<>();
        sdkTypes.add(startSdkType);
        SdkType[] sdkTypeValues = SdkType.values();
        // Appends the first other enum value and stops; with two SDK types, this completes the
        // list.
        for (SdkType sdkType : sdkTypeValues) {
            if (sdkType != startSdkType) {
                sdkTypes.add(sdkType);
                break;
            }
        }

        // Readiness is checked before the time gate, so it runs even when the wait has not yet
        // passed.
        SdkType initialCandidate = findIsReady(placementType, sdkTypes);

        //check time
        if (TimeUtil.timeStampIsOutdated(30000L,
                lastShownTimeMs)) {
            if (initialCandidate == SdkType.APPLOVIN) {
                SDKUtil.IResponseInterstitial wrappedResponse =
                        wrapInterstitialResponse(initialCandidate, placementType, response, activity);
                AppLovinUtil.tryShowNonIncent(wrappedResponse, activity);
            } else if (initialCandidate == SdkType.UNITY_ADS) {
                SDKUtil.IResponseInterstitial wrappedResponse =
                        wrapInterstitialResponse(initialCandidate, placementType, response, activity);
                UnityAdsUtil.tryShowNonIncent(placementType, wrappedResponse, activity);
            } else {
                // Neither SDK is ready, so the caller gets NOT_AVAILBLE and nothing is shown.
                response.onComplete(SDKUtil.CompleteType.NOT_AVAILBLE);
            }
        } else {
            response.onComplete(SDKUtil.CompleteType.TIME_NOT_EXPIRED);
        }
    }

}
