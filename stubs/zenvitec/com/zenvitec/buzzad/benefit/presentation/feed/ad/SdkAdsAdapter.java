// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) adapter of the feed's ad-network ads.
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.adnadloader.SdkRenderer;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;

public abstract class SdkAdsAdapter<VH extends SdkAdsAdapter.NativeAdViewHolder> {
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(@NonNull NativeAdViewHolder holder, NativeAd nativeAd);

    protected SdkRenderer getSdkRendererFromNativeAd(NativeAd nativeAd) {
        return FeedSdkAdsLoader.getInstance().getSdkRenderer(nativeAd);
    }
}
