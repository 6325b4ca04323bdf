/*
 * Loads native ads through BuzzAdNativeUtil when the ENABLE_NATIVE_BUZZAD preference flag is on,
 * keeps only those whose BuzzAdData says the offer should be shown, and passes the list to the
 * caller's IRequestResponse. When the flag is off it answers at once with onSuccess and an empty
 * list, without calling onStartService. No running-request check exists and there is no onFinally;
 * each call replaces responseInfo.
 */
package com.elderex.app.http_request;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.model.BuzzAdData;
import com.elderex.app.sdk.BuzzAdNativeUtil;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.nortafen.m2m.internal.log.Log;

import java.util.ArrayList;
import java.util.Collection;

public class BuzzAdNativeRequest {
    private static final String TAG = "BuzzAdNativeRequest";

    private ResponseInfo responseInfo;

    public interface IRequestResponse {
        public void onStartService();
        /**
         * Receives the message of the ad load error.
         */
        public void onFail(String message);
        public void onSuccess(ResponseInfo responseInfo);
    }

    public static class ResponseInfo {
        public ArrayList<BuzzAdData> buzzAdList;
    }

    private IRequestResponse callback;

    public void fetchBuzzAds(IRequestResponse callback, Context context) {
        this.callback = callback;

        boolean isOn = SharedPrefBool.getBooleanFlag1(SharedPrefBool.BoolKey.ENABLE_NATIVE_BUZZAD, context);
        if (isOn) {
            this.callback.onStartService();
            this.responseInfo = new ResponseInfo();

            // Inside this listener, callback means the method parameter, which shadows the field,
            // while responseInfo is the field set just above.
            BuzzAdNativeUtil.requestAds(new NativeAdLoader.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(@NonNull Collection<NativeAd> collection) {
                    Log.d(TAG, "SUCCESS");
                    ArrayList<BuzzAdData> buzzAdList = new ArrayList<>();
                    for (NativeAd nativeAd: collection) {
                        BuzzAdData buzzAdData = new BuzzAdData(nativeAd);
                        // Ads for which shouldShowOffer is false are dropped, so three loaded ads
                        // with one rejected give a list of two.
                        if (buzzAdData.shouldShowOffer()) {
                            buzzAdList.add(buzzAdData);
                        }
                    }

                    responseInfo.buzzAdList = buzzAdList;
                    callback.onSuccess(responseInfo);
                }

                @Override
                public void onLoadError(@NonNull AdError error) {
                    Log.e(TAG, "Failed to load a native ad.", error);
                    callback.onFail(error.getMessage());
                }
            });
        } else {
            // On this path buzzAdList is an empty list, not null.
            this.responseInfo = new ResponseInfo();
            this.responseInfo.buzzAdList = new ArrayList<>();
            callback.onSuccess(this.responseInfo);
        }
    }

}
