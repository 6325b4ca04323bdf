package com.elderex.app.sdk;

import com.elderex.app.model.VideoPriority;

public class SDKUtil {
    private SDKUtil() {}

    /**
     * Outcome passed to IResponseInterstitial.onComplete.
     */
    public enum CompleteType {
        TIME_NOT_EXPIRED,
        NOT_AVAILBLE,
        SUCCESS_FINISHED_VIDEO
    }

    public interface Response {
        // notReady means a video is not available to play, but does not imply we opened a video
        void notReadyShowToast(VideoPriority.VideoType videoType, String msgToShowInToast);
    }

    /**
     * onDisplay fires when an ad starts playing. onComplete reports how the attempt ended.
     */
    public interface IResponseInterstitial {
        void onDisplay();
        void onComplete(CompleteType completeType);
    }

}
