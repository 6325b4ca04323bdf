/*
 * Fills a NativeAdView inside a row layout with one native ad's reward, media, title, icon and
 * description, then binds the ad. Each ad view keeps the latest IBuzzNativeResponse in its tag
 * under R.id.native_ad_view. A single event listener, added on the first bind only, reads that tag
 * when the SDK reports participation. Clicks remove the ad from DbHome; the other events are only
 * logged.
 */
package com.elderex.app.ui.home.home_adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elderex.app.R;
import com.elderex.app.localcache.database.DbHome;
import com.elderex.app.model.BuzzAdData;
import com.elderex.app.sdk.BuzzAdNativeUtil;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.belrolio.util.ImageUtil;

import java.util.ArrayList;

public class BuzzAdNativeEntryViewUtil {
    private static final String TAG = "BuzzAdNativeEntryViewUtil";

    /**
     * The response is captured when the listener is built; initBuzzAdView passes a forwarding
     * response, so later binds of the same view still reach the current caller.
     */
    private static NativeAdView.OnNativeAdEventListener createEventListener(IBuzzNativeResponse response) {
        return new NativeAdView.OnNativeAdEventListener() {
            @Override
            public void onImpressed(
                    @NonNull NativeAdView nativeAdView,
                    @NonNull NativeAd nativeAd
            ) {
                Log.d(TAG,"onImpressed");
            }

            @Override
            public void onClicked(
                    @NonNull NativeAdView nativeAdView,
                    @NonNull NativeAd nativeAd
            ) {
                DbHome.deleteSingleBuzzAd(nativeAd);
                Log.d(TAG,"onClicked");
            }

            @Override
            public void onParticipated(
                    @NonNull NativeAdView nativeAdView,
                    @NonNull NativeAd nativeAd
            ) {

                Log.d(TAG,"onParticipated "+nativeAd.isParticipated());
                response.onParticipated();
            }

            @Override
            public void onRewarded(
                    @androidx.annotation.NonNull NativeAdView view,
                    @androidx.annotation.NonNull NativeAd nativeAd,
                    @Nullable RewardResult rewardResult
            ) {
                Log.d(TAG,"onRewarded "+rewardResult);
            }

            @Override
            public void onRewardRequested(
                    @androidx.annotation.NonNull NativeAdView view,
                    @androidx.annotation.NonNull NativeAd nativeAd
            ) {
                Log.d(TAG,"onRewardRequested");
            }
        };
    }

    public static void initBuzzAdView(final RelativeLayout rootLayout, BuzzAdData buzzAdData, final IBuzzNativeResponse response, final Context context) {


        final NativeAdView nativeAdView = rootLayout.findViewById(R.id.native_ad_view);
        // buzzAdData.nativeAd must be non-null, since getAd is called on it directly.
        final NativeAd nativeAd = buzzAdData.nativeAd;
        Ad ad = nativeAd.getAd();
        RelativeLayout pointsContainer;

        RelativeLayout cta_view = (RelativeLayout) nativeAdView.findViewById(R.id.buzz_custom_cta_view);
        pointsContainer = (RelativeLayout) nativeAdView.findViewById(R.id.buzzad_points_container);

        // The points badge shows only for a positive reward that is neither received nor
        // participated in. For example, a reward of 50 not yet received shows "50", while a reward
        // of 0 hides the badge. The custom CTA view is hidden in every branch.
        if( ad.getReward() > 0 ){
            if( ad.getRewardStatus() == Ad.RewardStatus.RECEIVED || nativeAd.isParticipated()){
                cta_view.setVisibility(View.GONE);
                pointsContainer.setVisibility(View.GONE);
            }else{
                pointsContainer.setVisibility(View.VISIBLE);
                ((TextView)nativeAdView.findViewById(R.id.buzzad_points)).setText(String.valueOf(ad.getReward()));
                cta_view.setVisibility(View.GONE);
            }
        }else{
            cta_view.setVisibility(View.GONE);
            pointsContainer.setVisibility(View.GONE);
        }

        MediaView mediaView = nativeAdView.findViewById(R.id.buzz_media_view);
        mediaView.setCreative(ad.getCreative());
        mediaView.setVideoEventListener(BuzzAdNativeUtil.initVideoEventListener());
        ((TextView) nativeAdView.findViewById(R.id.buzz_text_title)).setText(ad.getTitle());
        ImageView iconView = nativeAdView.findViewById(R.id.buzz_image_icon);
        ImageUtil.displayImage1(ad.getIconUrl(),iconView, 0,context);
        ((TextView) nativeAdView.findViewById(R.id.buzz_text_description)).setText(ad.getDescription());
        // Only the whole row layout is registered as clickable, so a tap anywhere on it counts as
        // an ad click.
        ArrayList<View> clickableViews = new ArrayList<>();
        clickableViews.add(rootLayout);
        nativeAdView.setClickableViews(clickableViews);
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setNativeAd(nativeAd);
        // One listener per ad view; it forwards participation to the response of the latest bind.
        final Object boundResponse = nativeAdView.getTag(R.id.native_ad_view);
        // The tag is read before being overwritten, so a null previous value marks the first bind
        // of this view.
        nativeAdView.setTag(R.id.native_ad_view, response);
        // Adding the listener only then keeps rebinds from stacking listeners, which would call
        // onParticipated once per earlier bind.
        if (boundResponse == null) {
            nativeAdView.addOnNativeAdEventListener(createEventListener(new IBuzzNativeResponse() {
                @Override
                public void onParticipated() {
                    ((IBuzzNativeResponse) nativeAdView.getTag(R.id.native_ad_view)).onParticipated();
                }
            }));
        }
    }

    public interface IBuzzNativeResponse {
        void onParticipated();
    }
}
