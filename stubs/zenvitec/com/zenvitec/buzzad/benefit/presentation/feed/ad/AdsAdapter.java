// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) adapter that makes and binds the
// feed's native ad views.
package com.zenvitec.buzzad.benefit.presentation.feed.ad;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

public abstract class AdsAdapter<VH extends AdsAdapter.NativeAdViewHolder> {
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    protected NativeAdView.OnNativeAdEventListener onNativeAdEventListener;

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(@NonNull NativeAdViewHolder holder, NativeAd nativeAd);

    public void setOnNativeAdEventListener(NativeAdView.OnNativeAdEventListener listener) {
        this.onNativeAdEventListener = listener;
    }
}
