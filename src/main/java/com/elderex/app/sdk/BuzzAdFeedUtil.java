/*
 * Opens an ad feed screen and customizes how it looks. showBuzzAdPage builds a FeedConfig that
 * names the custom toolbar and adapter classes, stores a new FeedHandler, and preloads it. When
 * preload succeeds it reports true and starts the feed activity. Without consent, the consent
 * dialog is shown first, and preload runs after it closes. The feed creates the toolbar and
 * adapter from their classes, so they share data through static fields: sContext is set before the
 * config is built, and pendingActivity is handed from the toolbar to the first onCreateViewHolder
 * call, which colors the status bar.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elderex.app.R;
import com.elderex.app.util.ViewUtil;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedActivityToolbar;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.presentation.video.VideoErrorStatus;
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyEventListener;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class BuzzAdFeedUtil {

    /**
     * Replaced on each showBuzzAdPage call. It is null before the first call.
     */
    private static FeedHandler feedHandler;
    private static Activity pendingActivity;

    private BuzzAdFeedUtil() {
    }

    /**
     * Returns -1 before any feed has been created. That keeps it apart from a real size of 0.
     */
    public static int getFeedCount() {
        return BuzzAdFeedUtil.feedHandler != null ? BuzzAdFeedUtil.feedHandler.getSize() : -1;
    }

    public static boolean getIsPermissionGranted() {
        return BuzzAdBenefit.getPrivacyPolicyManager().isConsentGranted();
    }

    public static void showBuzzAdPage(final IBuzzAdFeedResponse response, final Context context) {
        // The adapter is created by the feed from its class, so the context has to be in this
        // static field before any row is bound.
        CustomAdsAdapter.sContext = context;
        String feedUnitId = BuzzAdUtil.getBuzzAdConfigInfo().feedUnitId;
        FeedConfig config = new FeedConfig.Builder(context, feedUnitId)
                .feedToolbarHolderClass(CustomFeedToolbarHolder.class)
                .adsAdapterClass(CustomAdsAdapter.class)
                .build();
        BuzzAdFeedUtil.feedHandler = new FeedHandler(config);
        if (BuzzAdBenefit.getPrivacyPolicyManager().isConsentGranted()) {
            BuzzAdFeedUtil.feedHandler.preload(new FeedHandler.FeedPreloadListener() {
                @Override
                public void onError(AdError error) {
                    response.onLoaded(false);
                }

                @Override
                public void onPreloaded() {
                    response.onLoaded(true);
                    BuzzAdFeedUtil.feedHandler.startFeedActivity(context);
                }
            });
        } else {
            BuzzAdBenefit.getPrivacyPolicyManager().showConsentUI(context, new PrivacyPolicyEventListener() {
                @Override
                public void onUpdated(boolean isConsented) {
                    // Preload runs after any consent update, whether isConsented is true or false.
                    BuzzAdFeedUtil.feedHandler.preload(new FeedHandler.FeedPreloadListener() {
                        @Override
                        public void onError(AdError error) {
                            BuzzAdBenefit.getPrivacyPolicyManager().isConsentGranted();
                            response.onLoaded(false);
                        }

                        @Override
                        public void onPreloaded() {
                            response.onLoaded(true);
                            BuzzAdFeedUtil.feedHandler.startFeedActivity(context);
                        }
                    });
                }
            });

        }
    }

    public static class CustomFeedToolbarHolder implements FeedToolbarHolder {

        private FeedActivityToolbar toolbar;

        @Override
        public View getView(final Activity activity, String activityTitle) {
            // Kept so the adapter can color this activity's status bar when it creates its first
            // row.
            pendingActivity = activity;
            toolbar = new FeedActivityToolbar(activity, activityTitle);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            // The fixed title "BuzzAds" replaces the activityTitle passed to the constructor
            // above.
            toolbar.setTitle("BuzzAds");
            int abc = activity.getResources().getColor(R.color.appbar_color);
            toolbar.setBackgroundColor(abc);
            return toolbar;
        }

        /**
         * Left empty, so the toolbar does not show the total reward.
         */
        @Override
        public void onTotalRewardUpdated(int totalReward) {
        }
    }



    public static class CustomAdsAdapter extends AdsAdapter<AdsAdapter.NativeAdViewHolder> {

        /**
         * Set by showBuzzAdPage and read while binding rows. Binding before that call would meet a
         * null context.
         */
        public static Context sContext;

        /**
         * The CTA states are checked in order. A clicked action ad with no participation yet shows
         * the "participating" text. A participated ad whose base reward is above 0 shows the done
         * text and mark. Otherwise an available reward above 0 shows as, for example, 1500
         * becoming "+1,500" with US grouping next to the original call to action. Any other ad
         * shows only the call to action.
         */
        private static void applyCtaState(NativeAd nativeAd, CtaView ctaView) {
            String originalCallToAction = nativeAd.getAd().getCallToAction();
            int rewardText = nativeAd.getAvailableReward();
            int rewardText_intent = nativeAd.getAd().getReward();
            boolean isReward = nativeAd.isParticipated();
            boolean clicked = nativeAd.isClicked();
            boolean actionTiime = nativeAd.getAd().isActionType();
            if (clicked && actionTiime && !isReward) {
                ctaView.setCallToActionText(ctaView.getContext().getString(R.string.bz_action_ad_participating));
                ctaView.showRewardImage(null);
                ctaView.setRewardText(null);
            } else if (rewardText_intent > 0 && isReward) {
                ctaView.showRewardImage(CtaView.ImageType.Participated);
                ctaView.setRewardText(null);
                ctaView.setCallToActionText(ctaView.getContext().getString(R.string.bz_cta_done));
            } else if (rewardText > 0) {
                ctaView.showRewardImage(CtaView.ImageType.Default);
                ctaView.setRewardText(String.format(Locale.US, "+%,d", rewardText));
                ctaView.setCallToActionText(originalCallToAction);
            } else {
                ctaView.showRewardImage(null);
                ctaView.setRewardText(null);
                ctaView.setCallToActionText(originalCallToAction);
            }
        }

        /**
         * Runs applyCtaState first, then puts the points icon on the reward image view, replacing
         * the image applyCtaState chose.
         */
        private static void applyRewardIcon(CtaView ctaView, NativeAd nativeAd) {
            applyCtaState(nativeAd, ctaView);
            Drawable icon = ViewUtil.getImageDrawable(R.drawable.icon_karmapoints_small, sContext);
            ctaView.getRewardImageView().setImageDrawable(icon);
        }

        @Override
        public void onBindViewHolder(@NonNull final NativeAdViewHolder holder, NativeAd nativeAd) {
            // The cast holds because onCreateViewHolder inflates a layout whose root is a
            // NativeAdView.
            final NativeAdView nativeAdView = (NativeAdView) holder.itemView;
            Ad ad = nativeAd.getAd();
            if (ad.getCreative() != null) {
                ad.getCreative().getType();
            }
            final MediaView mediaView = nativeAdView.findViewById(R.id.mediaView);
            LinearLayout title = nativeAdView.findViewById(R.id.titleLayout);
            TextView textTitle = nativeAdView.findViewById(R.id.textTitle);
            ImageView imageIcon = nativeAdView.findViewById(R.id.imageIcon);
            TextView textDescription = nativeAdView.findViewById(R.id.textDescription);
            CtaView ctaView = nativeAdView.findViewById(R.id.ctaView);
            // Each bind tints the CTA background drawable with the app bar color before setting it
            // on the view.
            int color = sContext.getResources().getColor(R.color.appbar_color);
            Drawable drawable = sContext.getResources().getDrawable(R.drawable.buzz_cta_rounded_corner);
            DrawableUtil.setDrawableColor(color, drawable);
            ctaView.setBackground(drawable);

            applyRewardIcon(ctaView, nativeAd);

            if (mediaView != null) {
                mediaView.setCreative(ad.getCreative());
                mediaView.setVideoEventListener(new VideoEventListener() {
                    @Override
                    public void onVideoStarted() {

                    }

                    @Override
                    public void onVideoEnded() {

                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onResume() {

                    }

                    @Override
                    public void onReplay() {

                    }

                    @Override
                    public void onLanding() {

                    }

                    @Override
                    public void onError(@NonNull VideoErrorStatus status, @Nullable String message) {
                        // A video error is shown as a toast only when the SDK gives a message.
                        if (message != null) {
                            Toast.makeText(mediaView.getContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            if (textTitle != null) {
                textTitle.setText(ad.getTitle());
            }
            if (imageIcon != null) {
                ImageLoader.getInstance().displayImage(ad.getIconUrl(), imageIcon);
            }
            if (textDescription != null) {
                textDescription.setText(ad.getDescription());
            }

            // These views start the ad click. Rows whose layout lacks one of them add a null entry
            // here.
            Collection clickableViews = new ArrayList();
            clickableViews.add(ctaView);
            clickableViews.add(mediaView);
            clickableViews.add(title);
            clickableViews.add(textDescription);

            nativeAdView.setMediaView(mediaView);
            nativeAdView.setClickableViews(clickableViews);
            nativeAdView.setNativeAd(nativeAd);

            nativeAdView.addOnNativeAdEventListener(new NativeAdView.OnNativeAdEventListener() {
                @Override
                public void onImpressed(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad) {

                }

                @Override
                public void onClicked(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad) {

                }

                // After the user takes part in the ad, the CTA is drawn again so applyCtaState can
                // move it to the participating or done state.
                @Override
                public void onParticipated(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad) {
                    CtaView ctaView = nativeAdView.findViewById(R.id.ctaView);
                    applyRewardIcon(ctaView, ad);
                }

                @Override
                public void onRewardRequested(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad) {

                }

                @Override
                public void onRewarded(@NonNull NativeAdView nativeAdView, @NonNull NativeAd ad, @Nullable RewardResult rewardResult) {

                }
            });
        }

        @Override
        public NativeAdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The status bar color is applied only once per toolbar getView, because the field is
            // cleared right after use.
            if (pendingActivity != null) {
                ThemeWidgetUtil.initStatusBarColor(pendingActivity);
                pendingActivity = null;
            }
            // Passing false for attachToRoot leaves adding the view to the list, as a view holder
            // needs.
            NativeAdView view = (NativeAdView) LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_view_feed_ad, parent, false);
            return new NativeAdViewHolder(view);
        }
    }

    public interface IBuzzAdFeedResponse {
        /**
         * Receives false when preload fails. It receives true just before the feed activity
         * starts.
         */
        void onLoaded(boolean is_loaded);
    }
}
