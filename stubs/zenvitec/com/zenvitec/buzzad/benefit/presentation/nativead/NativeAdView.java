// Stand-in for the BuzzAd SDK's (com.zenvitec, not served by any registry) view that shows a native ad: it
// reports the impression when shown, and a tap on a clickable view counts as a click that opens the landing page.
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NativeAdView extends FrameLayout {
    public interface OnNativeAdEventListener {
        void onImpressed(@NonNull NativeAdView view, @NonNull NativeAd nativeAd);

        void onClicked(@NonNull NativeAdView view, @NonNull NativeAd nativeAd);

        void onRewardRequested(@NonNull NativeAdView view, @NonNull NativeAd nativeAd);

        void onRewarded(@NonNull NativeAdView view, @NonNull NativeAd nativeAd, @Nullable RewardResult rewardResult);

        void onParticipated(@NonNull NativeAdView view, @NonNull NativeAd nativeAd);
    }

    private final List<OnNativeAdEventListener> listeners = new ArrayList<>();
    private NativeAd nativeAd;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(@Nullable MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setClickableViews(@Nullable Collection<? extends View> clickableViews) {
        if (clickableViews == null) {
            return;
        }
        for (View view : clickableViews) {
            if (view != null) {
                view.setOnClickListener(v -> onAdClicked());
            }
        }
    }

    public void setNativeAd(@NonNull NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (isAttachedToWindow()) {
            impress();
        }
    }

    public void addOnNativeAdEventListener(@NonNull OnNativeAdEventListener listener) {
        listeners.add(listener);
    }

    public void onSdkAdClicked() {
        if (nativeAd != null) {
            nativeAd.setClicked(true);
            for (OnNativeAdEventListener listener : new ArrayList<>(listeners)) {
                listener.onClicked(this, nativeAd);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        impress();
    }

    private void impress() {
        if (nativeAd == null || nativeAd.isImpressed()) {
            return;
        }
        nativeAd.setImpressed(true);
        BuzzAdBenefit.getInstance().getCore().getCampaignEventDispatcher().dispatch(nativeAd.getAd().getImpressionUrls());
        for (OnNativeAdEventListener listener : new ArrayList<>(listeners)) {
            listener.onImpressed(this, nativeAd);
        }
    }

    private void onAdClicked() {
        if (nativeAd == null) {
            return;
        }
        onSdkAdClicked();
        BuzzAdBenefit.getInstance().getCore().getCampaignEventDispatcher().dispatch(nativeAd.getAd().getClickBeacons());
        String clickUrl = nativeAd.getAd().getClickUrl();
        if (clickUrl != null) {
            LaunchInfo launchInfo = new LaunchInfo.Builder(Uri.parse(clickUrl)).unitId(nativeAd.getUnitId()).ad(nativeAd.getAd()).build();
            BuzzAdBenefit.getInstance().getLauncher(nativeAd.getUnitId()).launch(getContext(), launchInfo);
        }
    }
}
