package com.elderex.app.util;

import android.app.Activity;

import com.belrolio.model.UserLibInfo;
import com.elderex.app.model.VideoPriority;
import com.elderex.app.sdk.AppLovinUtil;
import com.belrolio.sdk.UnityAdsUtil;

import java.util.ArrayList;

//############
//############ VideoUtil
//############
public class VideoUtil {

    //#############
    //############# private constructor/helpers
    //#############

    //#### NO CLASS INSTANTIATION
    private VideoUtil() {

    }

    //#############
    //############# Main Entry Point
    //#############

    //######## Loops over prioritized list, until find a client that says IsReady is true (e.g. Applovin says yes, Unity says no)
    public static VideoPriority findClientVideoIsReady(ArrayList<VideoPriority> prioritizedList) {
        boolean isReady;
        //######## Returns null if no client is ready
        for (int listIdx = 0; listIdx < prioritizedList.size(); listIdx += 1) {
            VideoPriority videoPriority = prioritizedList.get(listIdx);
            VideoPriority.VideoType videoType = videoPriority.videoTypeEnum;

            // Unknown video types count as not ready, so they are skipped rather than tried.
            if (videoType == VideoPriority.VideoType.APPLOVIN_VIDEO) {
                isReady = AppLovinUtil.checkIsVideoReady();
            } else if (videoType == VideoPriority.VideoType.UNITY_ADS_VIDEO) {
                isReady = UnityAdsUtil.checkIsVideoReady();
            } else {
                isReady = false;
            }

            //########
            //######## CheckPoint: Return the first video in priority order that is ready
            if (isReady) {
                // Returns the first ready client in list order; null when none is ready or the
                // list is empty.
                return videoPriority;
            }
        }
        return null;
    }

    //######## Calls out to the AppLovin or Unity Ads sdk to show its video
    public static void tryShowSpecificSdkVideo(final UserLibInfo userLibInfo, VideoPriority.VideoType thisVideoType, final Activity activity) {
        // Any other video type does nothing.
        if (thisVideoType == VideoPriority.VideoType.APPLOVIN_VIDEO) {
            AppLovinUtil.tryShowVideo1(activity);
        } else if (thisVideoType == VideoPriority.VideoType.UNITY_ADS_VIDEO) {
            UnityAdsUtil.tryShowVideo1(userLibInfo, activity);
        }
    }
}
//############
//############ END: VideoUtil
//############
