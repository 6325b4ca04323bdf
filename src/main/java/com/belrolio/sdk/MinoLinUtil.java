package com.belrolio.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belrolio.model.UserLibInfo;
import com.minolin.tapsdk.MinoLin;
import com.minolin.tapsdk.callback.TRContentCallback;
import com.minolin.tapsdk.callback.TRErrorCallback;
import com.minolin.tapsdk.callback.TRRewardCallback;
import com.minolin.tapsdk.callback.TRSdkReadyCallback;
import com.minolin.tapsdk.models.TRError;
import com.minolin.tapsdk.models.TRReward;

import java.util.List;

/**
 * Wraps the MinoLin survey SDK: started once with the user's id, then shows the survey wall, the
 * currency sale or the automatic home placement. Rewards are credited by the server, so the
 * reward callback only logs.
 */
public class MinoLinUtil {

    private static final String tag = "MinoLinUtil";
    private static final String API_TOKEN = "YOUR_MINOLIN_API_TOKEN";

    static final String PLACEMENT_SURVEY_WALL = "survey_wall";
    static final String PLACEMENT_CURRENCY_SALE = "currency_sale";
    static final String PLACEMENT_HOME_AUTO = "home_auto";

    /**
     * Set once initialize has been called, so the SDK is started only once per process.
     */
    private static boolean initStarted;

    private MinoLinUtil() {}

    public interface IShowMinoLinResponse {
        void onShow(String webpageUrl, String loadingMsg, String errorMsg);
    }

    static void initialize(UserLibInfo userInfo, Activity activity) {
        if (initStarted) {
            return;
        }
        // Set before the SDK call and never cleared: a failed start is not retried in this
        // process, and the SDK keeps the first user's clientUserId even if the stored user
        // changes.
        initStarted = true;
        MinoLin.INSTANCE.initialize(API_TOKEN, userInfo.clientUserId, activity,
                new TRRewardCallback() {
                    @Override
                    public void onMinoLinDidReceiveRewards(List<TRReward> rewards) {
                        Log.d(tag, "rewards " + rewards.size());
                    }
                },
                new TRErrorCallback() {
                    @Override
                    public void onMinoLinDidError(TRError error) {
                        Log.d(tag, "init error " + error.getDescription());
                    }
                },
                new TRSdkReadyCallback() {
                    @Override
                    public void onMinoLinSdkReady() {
                        Log.d(tag, "ready");
                    }
                },
                null, null);
    }

    public static boolean checkCanShow() {
        return MinoLin.INSTANCE.isReady();
    }

    /**
     * Shows the survey wall, or the currency sale while one runs. An error reaches the response on
     * the main thread, as errorMsg.
     */
    public static void showSurvey(UserLibInfo userInfo, Activity activity, boolean isCurrencySale,
                                  final IShowMinoLinResponse response) {
        initialize(userInfo, activity);
        // During a currency sale, that placement is shown instead of the survey wall.
        String placementTag = isCurrencySale ? PLACEMENT_CURRENCY_SALE : PLACEMENT_SURVEY_WALL;
        showPlacement(placementTag, activity, new TRErrorCallback() {
            @Override
            public void onMinoLinDidError(final TRError error) {
                // The response is called only on error, always on the main thread, with webpageUrl
                // and loadingMsg null; a successful show never calls it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        response.onShow(null, null, error.getDescription());
                    }
                });
            }
        });
    }

    /**
     * The home placement shows by itself only after a fresh home fetch (isFetched), and only when
     * the SDK is ready; otherwise nothing happens.
     */
    public static void tryShowAutoHomePlacement(UserLibInfo userInfo, boolean isFetched, Activity activity) {
        initialize(userInfo, activity);
        // initialize has already run even when isFetched is false, so the SDK starts early without
        // showing anything.
        if (isFetched && checkCanShow()) {
            showPlacement(PLACEMENT_HOME_AUTO, activity, new TRErrorCallback() {
                @Override
                public void onMinoLinDidError(TRError error) {
                    Log.d(tag, "home placement error " + error.getDescription());
                }
            });
        }
    }

    static void showPlacement(String placementTag, Activity activity, TRErrorCallback errorCallback) {
        // When the check fails, nothing is shown; any error goes only to errorCallback.
        if (MinoLin.INSTANCE.canShowContentForPlacement(placementTag, errorCallback)) {
            // The content callback only logs.
            MinoLin.INSTANCE.showContentForPlacement(placementTag, new TRContentCallback() {
                @Override
                public void onMinoLinContentShown(String placement) {
                    Log.d(tag, "shown " + placement);
                }

                @Override
                public void onMinoLinContentDismissed(String placement) {
                    Log.d(tag, "dismissed " + placement);
                }
            }, null, errorCallback, activity);
        }
    }
}
