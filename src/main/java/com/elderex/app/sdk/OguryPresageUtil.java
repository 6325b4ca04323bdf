/*
 * Manages one Ogury Presage interstitial and one opt-in video in static fields. initialize stores
 * the SDKUtil.Response, starts Presage, and creates and loads both ads with their callbacks; it
 * must run before the try, isReady and callback paths, since each uses those fields. Video load
 * results are forwarded to the SDKUtil.Response as ready or not ready for OGURY_VIDEO, while
 * interstitial results are only logged. tryShowInterstitial and tryShowVideo register the caller's
 * OguryResponse just before showing, and the matching onAdClosed reports oguryDone(true) to it.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elderex.app.R;
import com.elderex.app.model.VideoPriority;

import io.presage.Presage;
import io.presage.ads.PresageInterstitial;
import io.presage.ads.PresageOptinVideo;
import io.presage.ads.optinvideo.RewardItem;

public class OguryPresageUtil {

    public interface OguryResponse {
        void oguryDone(boolean isViewable);
    }

    /**
     * Pairs the two unit ids returned by getAdUnitIds.
     */
    private static class AdUnitIds {
        private final String interstitialUnitId;
        private final String videoUnitId;

        AdUnitIds(final String interstitialUnitId,
                  final String videoUnitId) {

            this.interstitialUnitId = interstitialUnitId;
            this.videoUnitId = videoUnitId;
        }
    }

    /**
     * Set by initialize and used by the video callbacks without a null check.
     */
    private static SDKUtil.Response sdkResponse;
    private static PresageInterstitial interstitialAd;
    private static PresageInterstitial.PresageInterstitialCallback interstitialCallback;

    private static PresageOptinVideo videoAd;
    private static PresageOptinVideo.PresageOptinVideoCallback videoCallback;

    /**
     * Hold the last caller passed to a successful show; they are not cleared on close, so each
     * later close reports to the same object until it is replaced.
     */
    public static OguryResponse sOguryResponse_Interstitial;
    public static OguryResponse sOguryResponse_Video;

    private OguryPresageUtil() {}

    private static AdUnitIds getAdUnitIds() {
        return new AdUnitIds("YOUR_OGURY_INTERSTITIAL_AD_UNIT_ID",
                             "YOUR_OGURY_VIDEO_AD_UNIT_ID");
    }



    public static void initialize(SDKUtil.Response response,
                                  final String userIdStr, final Context context) {

        sdkResponse = response;

        // The context is set before the SDK starts and before the ads are built.
        Presage.getInstance().setContext(context);
        Presage.getInstance().start();



        AdUnitIds adUnitIds = getAdUnitIds();

        //interstitial
        interstitialCallback = createInterstitialCallback();

        interstitialAd = new PresageInterstitial(context, adUnitIds.interstitialUnitId);
        interstitialAd.setPresageInterstitialCallback(interstitialCallback);
        // The load result arrives through the callback attached on the line above.
        interstitialAd.load();



        //video
        videoCallback = createVideoCallback();

        videoAd = new PresageOptinVideo(context, adUnitIds.videoUnitId);
        // Only the video ad is given the user id.
        videoAd.setUserId(userIdStr);
        videoAd.setPresageOptinVideoCallback(videoCallback);
        videoAd.load();


    }


    private static PresageInterstitial.PresageInterstitialCallback createInterstitialCallback() {
        PresageInterstitial.PresageInterstitialCallback callback =
                new PresageInterstitial.PresageInterstitialCallback() {
                    @Override
                    public void onAdAvailable() {
                        Log.i("PRESAGE", "(Interstitial) ad available");
                    }

                    @Override
                    public void onAdNotAvailable() {
                        Log.i("PRESAGE", "(Interstitial) no ad available");
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.i("PRESAGE", "(Interstitial) an ad in loaded, ready to be shown");
                    }

                    @Override
                    public void onAdDisplayed() {
                        Log.i("PRESAGE", "(Interstitial) ad displayed");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i("PRESAGE", "(Interstitial) ad closed");
                        // Reports completion only when a caller has been registered through
                        // tryShowInterstitial.
                        if (sOguryResponse_Interstitial != null) {
                            sOguryResponse_Interstitial.oguryDone(true);
                        }
                    }

                    @Override
                    public void onAdError(final int errCode) {
                        // Errors are only logged, e.g. code 3 gives "(Interstitial) error with
                        // code 3"; no response is notified.
                        Log.i("PRESAGE", "(Interstitial) " + String.format("error with code %d", errCode));
                    }
                };

        return callback;
    }


    private static PresageOptinVideo.PresageOptinVideoCallback createVideoCallback() {

        PresageOptinVideo.PresageOptinVideoCallback callback = new PresageOptinVideo.PresageOptinVideoCallback() {

            @Override
            public void onAdAvailable() {
                Log.i("PRESAGE", "(Video) ad available");
            }

            @Override
            public void onAdNotAvailable() {
                Log.i("PRESAGE", "(Video) no ad available");
                // Not-available and error both fade the video button, told apart by the "not ready
                // 1" and "not ready 2" tags.
                sdkResponse.notReadyFadeButton(VideoPriority.VideoType.OGURY_VIDEO, "not ready 1");
            }

            @Override
            public void onAdLoaded() {
                Log.i("PRESAGE", "(Video) an ad in loaded, ready to be shown");
                // Tells the SDKUtil.Response that the Ogury video can be offered.
                sdkResponse.readyToShow(VideoPriority.VideoType.OGURY_VIDEO);
            }

            @Override
            public void onAdDisplayed() {
                Log.i("PRESAGE", "ad displayed");
            }

            @Override
            public void onAdClosed() {
                Log.i("PRESAGE", "(Video) ad closed");
                if (sOguryResponse_Video != null) {
                    sOguryResponse_Video.oguryDone(true);
                }
            }

            @Override
            public void onAdError(final int errCode) {
                Log.i("PRESAGE", "(Video) "+String.format("error with code %d", errCode));
                sdkResponse.notReadyFadeButton(VideoPriority.VideoType.OGURY_VIDEO, "not ready 2");
            }

            @Override
            public void onAdRewarded(final RewardItem rewardItem) {
                // The reward is only logged; nothing here grants it.
                Log.i("PRESAGE","ad rewarded");
            }
        };


        return callback;
    }





    public static void tryShowInterstitial(OguryResponse response, Activity activity) {
        // When nothing can be shown, the caller hears at once through oguryDone(false) and the
        // stored response is left unchanged.
        if(interstitialAd.canShow()) {
            sOguryResponse_Interstitial = response;
            interstitialAd.show();
        } else {
            response.oguryDone(false);
        }
    }

    public static void tryShowVideo(OguryResponse response, Activity activity) {
        if(videoAd.canShow()) {
            sOguryResponse_Video = response;
            videoAd.show();
        } else {
            // Unlike the interstitial path, the caller's response is not called; the shortage goes
            // to the SDKUtil.Response with the empty-videos message.
            sdkResponse.notReadyShowToast(VideoPriority.VideoType.OGURY_VIDEO,
                    activity.getString(R.string.offer_empty_videos_msg));
        }
    }

    /**
     * Both readiness checks ask the ad objects directly, so they need initialize to have run.
     */
    public static boolean isVideoReady() {
        return videoAd.canShow();
    }

    public static boolean isInterstitialReady() {
        return interstitialAd.canShow();
    }
}
