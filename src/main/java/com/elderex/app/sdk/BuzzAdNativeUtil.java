package com.elderex.app.sdk;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus;
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener;
import com.belrolio.widget.TimerLoop;

/**
 * Loads native ads through the BuzzAd SDK. The request is held back until a user session exists or
 * a wait limit runs out.
 */
public class BuzzAdNativeUtil {
    private static final String TAG = BuzzAdNativeUtil.class.getSimpleName();
    private static int adsPerRequest = 20;

    /**
     * A session counts only when the SDK has a user profile and that profile holds a non-empty
     * session key.
     */
    private static boolean hasSession() {
        UserProfile userProfile = BuzzAdBenefit.getInstance().getUserProfile();
        return userProfile != null && !TextUtils.isEmpty(userProfile.getSessionKey());
    }

    /**
     * With no session, this polls every 100 ms. It loads once a session appears or 5000 ms have
     * passed, so the listener always gets one load attempt, possibly made without a session.
     */
    public static void requestAds(final NativeAdLoader.OnAdsLoadedListener listener) {
        if (hasSession()) {
            Log.d(TAG, "Has session");
            loadAds2(listener);
        } else {
            Log.d(TAG, "Does not have session");
            final TimerLoop timerLoop = new TimerLoop();
            timerLoop.startTimerLoop(100, new TimerLoop.IResponseTimer() {
                @Override
                public void onTimerResponse(int elapsedMs) {
                    // wait for session, up to 5 seconds
                    if (hasSession() || elapsedMs >= 5000) {
                        Log.d(TAG, "loading now: " + elapsedMs);
                        // The loop is stopped before loading so that a later tick cannot send a
                        // second request.
                        timerLoop.stopTimerLoop();
                        loadAds2(listener);
                    }
                }
            });
        }
    }

    private static void loadAds2(NativeAdLoader.OnAdsLoadedListener listener) {
        // Each request asks for adsPerRequest ads, which is 20 unless it is changed.
        int numAds = adsPerRequest;
        String unitId = BuzzAdUtil.getBuzzAdConfigInfo().nativeUnitId;
        NativeAdLoader adLoader = new NativeAdLoader(unitId);
        adLoader.loadAds(listener, numAds);
    }

    /**
     * Every callback here does nothing. This gives callers a listener to pass wherever the SDK
     * requires one.
     */
    public static VideoEventListener initVideoEventListener() {
        return new VideoEventListener() {
            @Override
            public void onVideoStarted() {
                // The user click the play button in the video and the video playing is started.
            }

            @Override
            public void onVideoEnded() {
                // The user has seen all the contents of the video.
            }

            @Override
            public void onError(@NonNull VideoErrorStatus status, @Nullable String message) {
                // any error during processing the Video.
            }

            @Override
            public void onLanding() {
                // The user click the call-to-action button to go to the advertiser's landing page.
            }

            @Override
            public void onPause() {
                // On pause of the video
            }

            @Override
            public void onResume() {
                // On resume of the video
            }

            @Override
            public void onReplay() {
                // On replay of the video
            }
        };
    }

}
