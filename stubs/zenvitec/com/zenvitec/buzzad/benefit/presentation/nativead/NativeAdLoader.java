// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) native-ad loader: asks the ad
// loader for ads of its unit; an empty answer is reported to the listener as an error (no ad available).
package com.zenvitec.buzzad.benefit.presentation.nativead;

import androidx.annotation.NonNull;

import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.network.ApiException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeAdLoader {
    public interface OnAdsLoadedListener {
        void onAdsLoaded(@NonNull Collection<NativeAd> nativeAds);

        void onLoadError(@NonNull AdError error);
    }

    public interface OnAdLoadedListener {
        void onAdLoaded(@NonNull NativeAd nativeAd);

        void onLoadError(@NonNull AdError error);
    }

    private final String unitId;

    public NativeAdLoader(String unitId) {
        this.unitId = unitId;
    }

    public void loadAds(final OnAdsLoadedListener listener, int count) {
        new AdsLoader(unitId).load(new AdsLoader.OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(@NonNull Collection<Ad> ads) {
                if (ads.isEmpty()) {
                    listener.onLoadError(new AdError(ApiException.ErrorType.EMPTY_RESPONSE));
                    return;
                }
                List<NativeAd> nativeAds = new ArrayList<>();
                for (Ad ad : ads) {
                    NativeAd nativeAd = new NativeAd(unitId, ad);
                    NativeAdPool.INSTANCE.add(Integer.parseInt(unitId), nativeAd);
                    nativeAds.add(nativeAd);
                }
                listener.onAdsLoaded(nativeAds);
            }

            @Override
            public void onError(@NonNull AdError exception) {
                listener.onLoadError(exception);
            }
        }, new AdRequestConfig.Builder().count(count).build());
    }

    public void loadAd(final OnAdLoadedListener listener) {
        loadAds(new OnAdsLoadedListener() {
            @Override
            public void onAdsLoaded(@NonNull Collection<NativeAd> nativeAds) {
                listener.onAdLoaded(nativeAds.iterator().next());
            }

            @Override
            public void onLoadError(@NonNull AdError error) {
                listener.onLoadError(error);
            }
        }, 1);
    }
}
