/*
 * Loads native ads through an ad SDK helper and hands the caller a filtered list. When the
 * preference flag is off, it hands over an empty list. When enabled, onStartService is called
 * first and the result arrives later in the load listener. When disabled, onSuccess is called at
 * once, without onStartService. Load failures go to onFail with the SDK error message.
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

public class BuzzAdRequest {
    private static final String logTag = "BuzzAdRequest";
    public static class BuzzAdResponseInfo {
        public ArrayList<BuzzAdData> buzzAdList;
    }

    public interface IBuzzAdResponse {
        public void onStartService();
        public void onSuccess(BuzzAdResponseInfo responseInfo);
        public void onFail(String errMsg);
    }

    private BuzzAdResponseInfo responseInfo;
    private IBuzzAdResponse responseCallback;
    public void fetchBuzzAds(final IBuzzAdResponse responseCallback, Context context) {
        this.responseCallback = responseCallback;
        boolean useBuzz = SharedPrefBool.getBooleanFlag1(SharedPrefBool.BoolKey.USE_BUZZAD, context);
        if (useBuzz) {
            this.responseCallback.onStartService();
            // The load listener writes into this field, but the responseCallback it calls is the
            // method's final parameter, not the field.
            responseInfo = new BuzzAdResponseInfo();
            BuzzAdNativeUtil.requestAds(new NativeAdLoader.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(@NonNull Collection<NativeAd> nativeAds) {
                    Log.d(logTag, "SUCCESS");
                    ArrayList<BuzzAdData> buzzAdAllList = new ArrayList<>();
                    for (NativeAd ad: nativeAds) {
                        BuzzAdData buzzAdData = new BuzzAdData(ad);
                        // Only ads whose wrapper reports shouldShowOffer are kept. If none are
                        // kept, onSuccess still fires with an empty list.
                        if (buzzAdData.shouldShowOffer()) {
                            buzzAdAllList.add(buzzAdData);
                        }
                    }

                    responseInfo.buzzAdList = buzzAdAllList;
                    responseCallback.onSuccess(responseInfo);
                }

                @Override
                public void onLoadError(@NonNull AdError error) {
                    Log.e(logTag, "Failed to load a native ad.", error);
                    responseCallback.onFail(error.getMessage());
                }
            });
        }
        else {
            responseInfo = new BuzzAdResponseInfo();
            responseInfo.buzzAdList = new ArrayList<>();
            responseCallback.onSuccess(responseInfo);
        }
    }

}
