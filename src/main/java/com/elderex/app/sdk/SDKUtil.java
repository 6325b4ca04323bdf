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

        // an SDK that loads its video ahead (Ogury) tells when it can or cannot show one; a screen
        // that has no button for it ignores this
        default void readyToShow(VideoPriority.VideoType videoType) {
        }

        default void notReadyFadeButton(VideoPriority.VideoType videoType, String reason) {
        }
    }

    /**
     * onDisplay fires when an ad starts playing. onComplete reports how the attempt ended.
     */
    public interface IResponseInterstitial {
        void onDisplay();
        void onComplete(CompleteType completeType);
    }

}
