/*
 * Hosts a two-page feed, with an ad tab and a shopping (CPS) tab in a ViewPager, plus configurable
 * headers, an optional header or overlay banner ad, a base-reward notification and stay-duration
 * tracking. A caller passes a FeedConfig to init, which stores it, builds the activity-scoped view
 * model, binds headers, tab styling and pager to the views, and initialises whichever tab
 * fragments are already attached. Tabs attached later are initialised in onAttachFragment with the
 * same stored config. The view model sends banner config, base reward and total reward back
 * through LiveData observed on the view lifecycle, and each tab's reward observer writes the sum
 * of both tabs into that total. Scroll events from either tab fan out through one shared listener
 * to the header and overlay-banner listeners.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.article.DefaultArticlesAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.feed.banner.FeedBannerAdView;
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.header.DefaultFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.header.ProfileFeedHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabCpsFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil;
import com.zenvitec.lib.BuzzLog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the native-ad callbacks with empty bodies so it can register itself on both tabs
 * through setOnNativeAdEventListener.
 */
public class FeedFragment extends Fragment implements NativeAdView.OnNativeAdEventListener {

    private static final String TAG = FeedFragment.class.getSimpleName();
    /**
     * Bundle key under which onSaveInstanceState serialises the config and onCreate reads it back.
     */
    private static final String KEY_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.KEY_FEED_CONFIG";

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private View paddingView;
    private ViewGroup firstHeaderLayout;
    private ViewGroup secondHeaderLayout;
    private View headerView;
    /**
     * Built from the config in addHeaderViews and null when the config supplies no header adapter,
     * in which case total-reward updates have nowhere to show.
     */
    private FeedHeaderViewAdapter headerViewAdapter;

    private FeedBannerAdView bannerAdView;

    private FeedViewModel viewModel;
    /**
     * Both tab references are set only in onAttachFragment when the pager adds the child
     * fragments, so they stay null until then and every use checks them.
     */
    private FeedTabFragment adTabFragment;
    private FeedTabFragment cpsTabFragment;
    private FeedConfig config;

    /**
     * Each observer is created at most once per tab, so repeated init calls do not subscribe a
     * second observer to the same tab.
     */
    private Observer<Integer> adTabRewardObserver;
    private Observer<Integer> cpsTabRewardObserver;

    /**
     * Stamped in onResume; onPause adds the time since this stamp to stayDurationMillis, so two
     * resumed stretches of 10 s and 5 s total 15000.
     */
    private long resumeTimeMillis;
    private long stayDurationMillis = 0L;
    private boolean firstOpenTracked = false;
    /**
     * Created in init; while null, no first-open, tab-click or stay-duration events are sent.
     */
    private FeedEventTracker eventTracker = null;
    private FeedEventListener eventListener = null;

    /**
     * A single listener handed to both tabs; it forwards each scroll to the header listener from
     * setFeedHeaderAnimationSettings and to the overlay listener set when an overlay banner loads,
     * so either target can change without re-registering on the tabs.
     */
    private final FeedScrollListener tabScrollListener = new FeedScrollListener() {
        @Override
        public void onScroll(int dx, int dy) {
            if (headerScrollListener != null) {
                headerScrollListener.onScroll(dx, dy);
            }
            if (overlayScrollListener != null) {
                overlayScrollListener.onScroll(dx, dy);
            }
        }
    };

    private FeedScrollListener headerScrollListener = null;
    private FeedScrollListener overlayScrollListener = null;

    /**
     * Set when the overlay slide-in finishes; until then it is null and hideNotificationIfIdle
     * never slides the overlay out.
     */
    private Long lastSlideInTimeMillis = null;

    /**
     * Links pager and tab layout in both directions so swiping moves the tab indicator and tapping
     * a tab moves the pager.
     */
    private void setUpViewPager() {
        viewPager.setAdapter(this.createTabAdapter());
        // With only two pages, an offscreen limit of 2 keeps both tab fragments alive while the
        // user switches between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Both containers are emptied first because bindConfigToViews can run more than once, and
     * stacking a second header would duplicate it.
     */
    private void addHeaderViews(@NonNull final FeedConfig feedConfig) {
        this.firstHeaderLayout.removeAllViews();
        this.secondHeaderLayout.removeAllViews();
        this.headerViewAdapter = feedConfig.buildHeaderViewAdapter();
        if (this.headerViewAdapter != null) {
            View view = this.headerViewAdapter.onCreateView(getContext(), this.firstHeaderLayout);
            this.headerView = view;
            // Bound with a reward of 0 at first; onTotalRewardUpdated rebinds the same view with
            // the real total later.
            this.headerViewAdapter.onBindView(view, 0);
            this.firstHeaderLayout.addView(this.headerView);
        }

        if (this.shouldShowProfileBanner()) {
            // The dismiss callback collapses the second container and refreshes the tabs, which
            // also re-sends onFeedInit with the new banner state.
            ProfileFeedHeaderViewAdapter profileFeedHeaderViewAdapter = new ProfileFeedHeaderViewAdapter(feedConfig.getUnitId(), () -> this.hideProfileHeader());
            View secondHeaderView = profileFeedHeaderViewAdapter.onCreateView(getContext(), this.secondHeaderLayout);
            profileFeedHeaderViewAdapter.onBindView(secondHeaderView, 0);
            this.secondHeaderLayout.addView(secondHeaderView);
        }

    }

    /**
     * Does nothing without a context; each colour falls back to the library default when the
     * config's resource id cannot be resolved.
     */
    private void applyTabStyle(@NonNull final FeedConfig config) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        int tabSelectedColor;
        try {
            tabSelectedColor = ContextCompat.getColor(context, config.getTabSelectedColor());
        } catch (Resources.NotFoundException e) {
            BuzzLog.d(TAG, e);
            tabSelectedColor = ContextCompat.getColor(context, R.color.bz_feed_tab_selected_color);
        }

        int tabDefaultColor;
        try {
            tabDefaultColor = ContextCompat.getColor(context, config.getTabDefaultColor());
        } catch (Resources.NotFoundException e) {
            BuzzLog.d(TAG, e);
            tabDefaultColor = ContextCompat.getColor(context, R.color.bz_feed_tab_default_color);
        }

        // The first matching state set wins, so the selected colour must come before the catch-all
        // negated state that maps everything else to the default colour.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected},
                        new int[]{-android.R.attr.state_selected},
                },
                new int[]{
                        tabSelectedColor,
                        tabDefaultColor
                }
        );

        tabLayout.setSelectedTabIndicatorColor(tabSelectedColor);
        tabLayout.setTabTextColors(colorStateList);
        tabLayout.setTabIconTint(colorStateList);

        tabLayout.setBackgroundResource(config.getTabBackgroundResId());

        // Texts are applied by index: surplus array entries are ignored and tabs past the array's
        // end keep their current text, so with two tabs and a one-element array only the first tab
        // is renamed.
        String[] tabTextArray = config.getTabTextArray();
        if (tabTextArray != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                if (i < tabTextArray.length) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setText(tabTextArray[i]);
                    }
                }
            }
        }
    }

    /**
     * All three conditions must hold: the user profile still needs information, a config is
     * present, and the config enables the profile banner.
     */
    private boolean shouldShowProfileBanner() {
        BuzzUserProfileUtil buzzUserProfileUtil = new BuzzUserProfileUtil();
        return buzzUserProfileUtil.needMoreInformation() && this.config != null && this.config.isProfileBannerEnabled();
    }

    private void hideProfileHeader() {
        this.secondHeaderLayout.setVisibility(View.GONE);
        this.refreshTabs();
    }

    /**
     * Runs after init and after every tab refresh, so a listener can receive this callback several
     * times.
     */
    private void notifyFeedInit() {
        if (this.eventListener != null) {
            this.eventListener.onFeedInit(this.shouldShowProfileBanner());
        }
    }

    private void observeBannerConfig() {
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, and a
        // current value is delivered when it becomes active again.
        this.viewModel.getBannerConfig().observe(this.getViewLifecycleOwner(), this::onBannerConfigChanged);
    }

    private void observeBaseReward() {
        this.viewModel.getReceivedBaseReward().observe(this.getViewLifecycleOwner(), this::onBaseRewardReceived);
    }

    /**
     * The CPS tab is refreshed only when the tab UI is enabled, matching initCpsTab, which
     * initialises it only in that case.
     */
    private void refreshTabs() {
        if (this.adTabFragment != null && this.adTabFragment.isAdded()) {
            this.adTabFragment.refresh();
        }

        if (this.cpsTabFragment != null && this.cpsTabFragment.isAdded() && this.config.isTabUiEnabled()) {
            this.cpsTabFragment.refresh();
        }
        this.notifyFeedInit();
    }

    /**
     * Sends the stay time accumulated across all resume/pause pairs as the duration attribute of a
     * FEED_DESTROY event.
     */
    private void trackStayDuration() {
        if (this.eventTracker == null) {
            return;
        }

        Map<String, Object> attributes = new HashMap<>();
        attributes.put(FeedEventTracker.EventAttributeKey.DURATION.toString(), stayDurationMillis);

        this.eventTracker.trackEvent(
                FeedEventTracker.EventType.FEED_DESTROY,
                FeedEventTracker.EventName.STAY_DURATION,
                attributes
        );
    }

    /**
     * Needs context, view model and privacy manager all present; since it runs from onStart, the
     * consent UI is offered on every start while consent is not granted.
     */
    private void showConsentIfNeeded() {
        PrivacyPolicyManager manager = BuzzAdBenefit.getPrivacyPolicyManager();
        if (getContext() != null && viewModel != null && manager != null) {
            if (!manager.isConsentGranted()) {
                manager.showConsentUI(getContext(), this::onConsentResult);
            }
        }
    }

    /**
     * Called from both onViewCreated and init; it only acts once activity and config are both
     * available.
     */
    private void setUpViewModel() {
        FragmentActivity activity = this.getActivity();

        if (activity != null && this.config != null) {
            FeedViewModelFactory viewModelFactory = new FeedViewModelFactory(activity, this.config);
            // Scoped to the activity through ViewModelProvider, so the same instance survives
            // recreation of this fragment's view within that activity.
            viewModel = new ViewModelProvider(activity, viewModelFactory).get(FeedViewModel.class);
            viewModel.getTotalReward().observe(getViewLifecycleOwner(), this::onTotalRewardUpdated);

            // With no feed items but shopping ads, the pager opens on page 1; the change is posted
            // so it runs after the current setup rather than during it.
            if (!viewModel.hasFeedItems() && viewModel.hasCpsAds()) {
                viewPager.post(() -> viewPager.setCurrentItem(1));
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) { }

                @Override
                public void onPageSelected(int position) {
                    // Maps the page position to a tab-click event in trackTabSelected.
                    trackTabSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int i) { }
            });

            this.observeBannerConfig();
            this.observeBaseReward();
            // Requested only after both observers are registered, so the result reaches
            // onBannerConfigChanged and onBaseRewardReceived.
            viewModel.requestBaseRewardIfAvailable();
        }
    }

    /**
     * Returns until the fragment is added and a config is set, so calls from init and from
     * onViewCreated are safe in either order.
     */
    private void bindConfigToViews() {
        // The init could be called multiple times.
        // So layouts need to be updated accordingly.
        if (!this.isAdded() || this.config == null) {
            return;
        }
        this.addHeaderViews(this.config);
        this.applyTabStyle(this.config);
        this.setUpViewPager();
        // A banner config already held by the view model is applied at once; a second load from
        // the observer is ignored because loadBanner returns when bannerAdView is set.
        if (this.viewModel != null && this.viewModel.getBannerConfig().getValue() != null) {
            this.loadBanner(this.config, this.viewModel.getBannerConfig().getValue());
        }
        // This is the only place that makes the tab layout visible; otherwise it keeps the state
        // from the layout file.
        if (this.config.isTabUiEnabled()) {
            this.tabLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The flag limits the event to once per fragment instance even though onResume repeats; if the
     * tracker is still null at a resume, the event waits for a later resume.
     */
    private void trackFirstOpen() {
        if (this.eventTracker != null && !firstOpenTracked) {
            this.eventTracker.trackEvent(FeedEventTracker.EventType.FEED_CREATE, FeedEventTracker.EventName.FIRST_OPEN);
            firstOpenTracked = true;
        }
    }

    /**
     * Only the visible tab reaches the resumed state; position 1 yields the CPS tab and every
     * other position the ad tab, and the new instances reach this fragment through
     * onAttachFragment.
     */
    private FragmentPagerAdapter createTabAdapter() {
        return new FragmentPagerAdapter(this.getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(final int position) {
                switch (position) {
                    case 1:
                        return new FeedTabCpsFragment();
                    case 0:
                    default:
                        return new FeedTabAdFragment();
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        };
    }

    /**
     * Returns when detached or when there is no view, because the notification lives inside this
     * fragment's layout.
     */
    private void showBaseRewardNotification(int reward) {
        if (!this.isAdded() || this.getView() == null) {
            return;
        }

        final View contentView = this.getView();
        final int paddingHeight = this.paddingView.getMinimumHeight();

        final View notificationView = contentView.findViewById(R.id.feedNotification);
        final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) notificationView.getLayoutParams();
        // Keeps the notification below the padding view: with a padding height of 120 and a margin
        // of 40, the margin becomes 120.
        params.topMargin = Math.max(paddingHeight, params.topMargin);
        notificationView.setLayoutParams(params);

        final TextView titleTextView = notificationView.findViewById(R.id.notificationTitle);
        // Locale.ROOT keeps the reward number formatting independent of the device language.
        String rewardText = String.format(
                Locale.ROOT,
                this.getString(R.string.bz_feed_base_reward_banner_notification_caption),
                reward);
        titleTextView.setText(rewardText);

        // Slides in over 1500 ms, becomes visible as the animation starts, then waits 3500 ms
        // before sliding out through hideNotification.
        Animation slideIn = AnimationUtils.loadAnimation(notificationView.getContext(), R.anim.zenvitec_slide_in_from_top_to_bottom);
        slideIn.setDuration(1500);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                notificationView.setVisibility(View.VISIBLE);
            }

            @Override
            @SuppressLint("CheckResult")
            public void onAnimationEnd(Animation animation) {
                notificationView.clearAnimation();

                // The Handler is bound to the looper of the thread running this callback, which is
                // where the animation listener runs.
                new Handler().postDelayed(() -> {
                    this.dismissNotification();
                }, 3500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }

            private void dismissNotification() {
                FeedFragment.this.hideNotification();
            }
        });
        notificationView.startAnimation(slideIn);
    }

    /**
     * Used on the overlay banner layout; it skips while an animation is running and for 2000 ms
     * after the last slide-in, so a slide-in ending at time 10000 ignores scrolls before 12000.
     */
    private void hideNotificationIfIdle(@NonNull View notificationView) {
        final Context context = this.getContext();

        if (!this.isAdded() || context == null || notificationView.getAnimation() != null) {
            return;
        }

        if (this.lastSlideInTimeMillis == null || this.lastSlideInTimeMillis + 2000 > System.currentTimeMillis()) {
            return;
        }

        Animation slideOut = AnimationUtils.loadAnimation(
                context,
                R.anim.zenvitec_slide_out_from_top_to_bottom);
        slideOut.setDuration(1500);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                notificationView.setVisibility(View.GONE);
                notificationView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        notificationView.startAnimation(slideOut);
    }

    /**
     * With banner content present and either a non-positive dx or a hidden overlay, it slides in
     * only when dx is not positive; otherwise it tries to hide. For example, dx 5 with the overlay
     * shown hides it, dx -3 slides it in, and dx 5 with it hidden does nothing.
     */
    private void onOverlayScroll(View bannerLayoutOverlay, int dx, int dy) {
        boolean isOverlayBannerVisible = this.bannerAdView != null && this.bannerAdView.getChildCount() > 0;

        if ((dx <= 0 || bannerLayoutOverlay.getVisibility() != View.VISIBLE) && isOverlayBannerVisible) {
            if (dx <= 0) {
                this.showOverlayWithSlideIn(bannerLayoutOverlay);
            }
            return;
        }
        this.hideNotificationIfIdle(bannerLayoutOverlay);
    }

    /**
     * Hands the config and shared scroll listener to the ad tab and registers this fragment for
     * its ad events; it is a no-op until onAttachFragment has set the tab.
     */
    private void initAdTab(final FeedConfig feedConfig) {
        if (this.adTabFragment != null) {
            this.adTabFragment.init(feedConfig, this.tabScrollListener);
            this.adTabFragment.setOnNativeAdEventListener(this);

            if (this.adTabRewardObserver == null) {
                this.adTabRewardObserver = this.createRewardObserver();
                this.adTabFragment.observeTotalReward(this.adTabRewardObserver);
            }
        }
    }

    /**
     * Once a banner view is chosen, later calls return at once, so only the first config that
     * passes the checks loads a banner.
     */
    private void loadBanner(
            @NonNull final FeedConfig feedConfig,
            @NonNull final FeedBannerConfig feedBannerConfig) {

        if (this.bannerAdView != null) {
            return;
        }

        final View contentView = this.getView();
        final String unitId = feedConfig.getBannerUnitId();

        if (feedBannerConfig.getPlacement() == FeedBannerConfig.Placement.NONE
                || contentView == null
                || unitId == null) {
            return;
        }

        // Placements other than HEADER and OVERLAY load nothing.
        switch (feedBannerConfig.getPlacement()) {
            case HEADER:
                this.loadHeaderBanner(unitId, contentView);
                break;
            case OVERLAY:
                this.loadOverlayBanner(unitId, contentView);
                break;
        }
    }

    private void onBannerConfigChanged(FeedBannerConfig feedBannerConfig) {
        if (this.config != null) {
            this.loadBanner(this.config, feedBannerConfig);
        }
    }

    /**
     * Any positive reward shows the notification; zero or a negative reward slides it out instead.
     */
    private void onBaseRewardReceived(Integer reward) {
        if (reward > 0) {
            this.showBaseRewardNotification(reward);
        } else {
            this.hideNotification();
        }
    }

    /**
     * On load the banner is shown and the app bar expands with animation so the banner is in view;
     * on failure the banner is hidden. Both callbacks check isAdded because they can arrive after
     * the fragment is detached.
     */
    private void loadHeaderBanner(
            @NonNull final String unitId,
            @NonNull final View contentView) {

        this.bannerAdView = contentView.findViewById(R.id.bannerViewHeader);
        this.bannerAdView.load(unitId, new FeedBannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                if (FeedFragment.this.isAdded() && FeedFragment.this.bannerAdView != null) {
                    FeedFragment.this.bannerAdView.setVisibility(View.VISIBLE);

                    ((AppBarLayout)contentView.findViewById(R.id.feedAppBarLayout)).setExpanded(true, true);
                }
            }

            @Override
            public void onAdLoadFailed(@NotNull Throwable e) {
                if (FeedFragment.this.isAdded() && FeedFragment.this.bannerAdView != null) {
                    FeedFragment.this.bannerAdView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClicked() { }

            @Override
            public void onImpressed() { }
        });
    }

    private void onConsentResult(boolean isAccepted) {
        if (isAccepted) {
            this.refreshTabs();
        }
    }

    /**
     * The same logic serves both tabs: each emission is ignored as a value and the total is
     * recomputed as the sum of both tabs' totals, so it reads both tab fragments every time.
     */
    private Observer<Integer> createRewardObserver() {
        return new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer integer) {
                FeedFragment.this.viewModel.getTotalReward()
                        .setValue(FeedFragment.this.adTabFragment.getTotalReward() + FeedFragment.this.cpsTabFragment.getTotalReward());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Position 0 is reported as TAB_AD and every other position as TAB_SHOPPING.
     */
    private void trackTabSelected(int selectedPosition) {
        if (this.eventTracker == null) {
            return;
        }

        final FeedEventTracker.EventName eventName = selectedPosition == 0
                ? FeedEventTracker.EventName.TAB_AD
                : FeedEventTracker.EventName.TAB_SHOPPING;
        this.eventTracker.trackEvent(
                FeedEventTracker.EventType.FEED_CLICK,
                eventName);
    }

    /**
     * Captures the overlay layout so scrolls forwarded by tabScrollListener can slide it in or
     * out.
     */
    private void setOverlayScrollListener(@NonNull final View bannerLayoutOverlay) {
        this.overlayScrollListener =
                ((dx, dy) -> onOverlayScroll(bannerLayoutOverlay, dx, dy));
    }

    /**
     * Always registers this fragment for ad events, but initialises the tab and subscribes its
     * reward observer only when the tab UI is enabled.
     */
    private void initCpsTab(final FeedConfig feedConfig) {
        if (this.cpsTabFragment != null) {
            if (feedConfig.isTabUiEnabled()) {
                this.cpsTabFragment.init(feedConfig, this.tabScrollListener);
            }
            this.cpsTabFragment.setOnNativeAdEventListener(this);

            if (this.cpsTabRewardObserver == null && feedConfig.isTabUiEnabled()) {
                this.cpsTabRewardObserver = this.createRewardObserver();
                this.cpsTabFragment.observeTotalReward(this.cpsTabRewardObserver);
            }
        }
    }

    /**
     * Rebinds the header view built in addHeaderViews with the new total; without a header adapter
     * the total is not shown.
     */
    private void onTotalRewardUpdated(Integer reward) {
        if (this.headerViewAdapter != null) {
            this.headerViewAdapter.onBindView(this.headerView, reward);
        }
    }

    /**
     * The overlay slides in on load only if not already visible, and a failed load hides the whole
     * overlay layout rather than just the banner view.
     */
    private void loadOverlayBanner(
            @NonNull final String unitId,
            @NonNull final View contentView) {

        this.bannerAdView = contentView.findViewById(R.id.bannerViewOverlay);

        final View bannerLayoutOverlay = contentView.findViewById(R.id.bannerLayoutOverlay);
        this.setOverlayScrollListener(bannerLayoutOverlay);

        final FeedBannerAdEventListener bannerEventListener = new FeedBannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                if (FeedFragment.this.isAdded() && bannerLayoutOverlay.getVisibility() != View.VISIBLE) {
                    FeedFragment.this.showOverlayWithSlideIn(bannerLayoutOverlay);
                }
            }

            @Override
            public void onAdLoadFailed(@NotNull Throwable e) {
                if (FeedFragment.this.isAdded()) {
                    bannerLayoutOverlay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClicked() { }

            @Override
            public void onImpressed() { }
        };

        this.bannerAdView.load(unitId, bannerEventListener);
    }

    /**
     * Slides the notification up and out over 1500 ms and marks it GONE at the end; it runs even
     * when the notification was never shown.
     */
    private void hideNotification() {
        if (!this.isAdded() || this.getView() == null) {
            return;
        }

        final View notificationView = this.getView().findViewById(R.id.feedNotification);
        Animation slideOut = AnimationUtils.loadAnimation(notificationView.getContext(), R.anim.zenvitec_slide_out_from_bottom_to_top);
        slideOut.setDuration(1500);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                notificationView.setVisibility(View.GONE);
                notificationView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        notificationView.startAnimation(slideOut);
    }

    /**
     * Does nothing when detached; the slide-in end time is recorded for hideNotificationIfIdle.
     */
    private void showOverlayWithSlideIn(@NonNull View bannerLayoutOverlay) {
        final Context context = this.getContext();

        if (!this.isAdded() || context == null) {
            return;
        }

        Animation slideIn = android.view.animation.AnimationUtils.loadAnimation(
                context,
                R.anim.zenvitec_slide_in_from_bottom_to_top);
        slideIn.setDuration(1500);
        slideIn.setInterpolator(new AccelerateInterpolator());
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bannerLayoutOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bannerLayoutOverlay.clearAnimation();
                FeedFragment.this.lastSlideInTimeMillis = System.currentTimeMillis();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Set INVISIBLE before starting so the layout keeps its space during the animation, and
        // onAnimationStart turns it VISIBLE.
        bannerLayoutOverlay.setVisibility(View.INVISIBLE);
        bannerLayoutOverlay.startAnimation(slideIn);
    }

    public interface FeedScrollListener {
        void onScroll(int dx, int dy);
    }

    /**
     * The argument is the result of shouldShowProfileBanner at the time of the call.
     */
    public interface FeedEventListener {
        void onFeedInit(boolean isProfileCompletableBannerVisible);
    }

    private void initTabs(
            final FeedConfig feedConfig) {
        this.initAdTab(feedConfig);
        this.initCpsTab(feedConfig);
    }

    /**
     * Shortcut that builds a config with the default header, ads and articles adapters.
     */
    public void init(@NonNull Context context, String unitId) {
        this.init(new FeedConfig.Builder(context, unitId)
                .feedHeaderViewAdapterClass(DefaultFeedHeaderViewAdapter.class)
                .adsAdapterClass(DefaultAdsAdapter.class)
                .articlesAdapterClass(DefaultArticlesAdapter.class)
                .build());
    }

    // ========== OVERRIDING METHOD ================

    @Override
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);

        // Records each tab as the pager attaches it and initialises it with the current config,
        // covering tabs attached after init already ran.
        if (childFragment instanceof FeedTabAdFragment) {
            this.adTabFragment = (FeedTabFragment) childFragment;
            this.initAdTab(this.config);
        } else if (childFragment instanceof FeedTabCpsFragment) {
            this.cpsTabFragment = (FeedTabCpsFragment) childFragment;
            this.initCpsTab(this.config);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The config is restored before super.onCreate, which restores child fragments, so
        // onAttachFragment sees it when the tabs reattach.
        if (savedInstanceState != null) {
            this.config = (FeedConfig) savedInstanceState.getSerializable(KEY_FEED_CONFIG);
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Only caches view references here; binding to the config happens in onViewCreated or
        // init.
        View view = inflater.inflate(R.layout.bz_fragment_feed, container, false);

        this.viewPager = view.findViewById(R.id.feedViewPager);
        this.tabLayout = view.findViewById(R.id.feedTabLayout);
        this.appBarLayout = view.findViewById(R.id.feedAppBarLayout);
        this.paddingView = view.findViewById(R.id.paddingView);
        this.firstHeaderLayout = view.findViewById(R.id.feedFirstHeaderLayout);
        this.secondHeaderLayout = view.findViewById(R.id.feedSecondHeaderLayout);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is released when the fragment is destroyed, not when only its view is
        // destroyed.
        if (this.bannerAdView != null) {
            this.bannerAdView.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stay duration is reported each time the view is destroyed, using the total accumulated
        // up to this point.
        this.trackStayDuration();
        if (this.headerViewAdapter != null) {
            this.headerViewAdapter.onDestroyView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clamping at 0 stops a backwards clock change from reducing the total; resumed at 1000
        // and paused at 4000 adds 3000.
        stayDurationMillis += Math.max(System.currentTimeMillis() - resumeTimeMillis, 0);

        if (this.bannerAdView != null) {
            this.bannerAdView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resumeTimeMillis = System.currentTimeMillis();
        this.trackFirstOpen();

        if (this.bannerAdView != null) {
            this.bannerAdView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved without a config, so onCreate then leaves the config null until init is
        // called again.
        if (this.config != null) {
            outState.putSerializable(KEY_FEED_CONFIG, this.config);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        this.showConsentIfNeeded();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Repeats the view-dependent setup so a config given before the view existed is applied
        // now; both steps do nothing while the config is null.
        this.setUpViewModel();
        this.bindConfigToViews();
    }

    /**
     * @param listener Custom {@link FeedScrollListener} to listen to the vertical offset changes.
     * @param minOffScreenHeight Configures the initial header offscreen height when scrolling.
     */
    public void setFeedHeaderAnimationSettings(
            final FeedScrollListener listener,
            final int minOffScreenHeight) {
        // The padding height is set only while added; each tab gets the shared scroll listener
        // only when it is added and the new listener is non-null, and the CPS tab also needs the
        // tab UI enabled.
        this.headerScrollListener = listener;
        if (this.isAdded()) {
            this.paddingView.setMinimumHeight(minOffScreenHeight);
        }

        if (this.adTabFragment != null && this.adTabFragment.isAdded() && listener != null) {
            this.adTabFragment.setFeedScrollListener(this.tabScrollListener);
        }
        if (this.config != null && this.config.isTabUiEnabled() && this.cpsTabFragment != null && this.cpsTabFragment.isAdded() && listener != null) {
            this.cpsTabFragment.setFeedScrollListener(this.tabScrollListener);
        }
    }

    public void init(@NonNull FeedConfig config) {
        this.init(config, null);
    }

    /**
     * Order matters: config and tracker are stored first, then the view model, views and tabs read
     * them, and the listener is notified last.
     */
    public void init(@NonNull final FeedConfig config, @Nullable final FeedEventListener listener) {
        this.config = config;
        this.eventTracker = new FeedEventTracker(config.getUnitId());
        this.eventListener = listener;

        this.setUpViewModel();
        this.bindConfigToViews();
        this.initTabs(config);
        this.notifyFeedInit();
    }

    /**
     * Registers a listener on the feed's AppBarLayout for its vertical offset changes.
     *
     * @param listener a listener on AppBarLayout that will be invoked when the vertical offset has changed
     * @param minOffScreenHeight Configures the initial header offscreen height when scrolling.
     */
    public void setFeedHeaderAnimationSettings(
            final AppBarLayout.OnOffsetChangedListener listener,
            final int minOffScreenHeight) {
        // Registers directly on the app bar captured in onCreateView, so it needs the view to
        // exist.
        appBarLayout.addOnOffsetChangedListener(listener);
        if (this.isAdded()) {
            this.paddingView.setMinimumHeight(minOffScreenHeight);
        }
    }

    @Override
    public void onImpressed(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
        // do nothing.
    }

    @Override
    public void onClicked(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
        // do nothing.
    }

    @Override
    public void onRewardRequested(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd) {
        // do nothing.
    }

    @Override
    public void onRewarded(@NonNull NativeAdView nativeAdView, @NonNull NativeAd nativeAd, @Nullable RewardResult rewardResult) {
        // do nothing.
    }

    @Override
    public void onParticipated(@NonNull NativeAdView view, @NonNull NativeAd nativeAd) {
        // do nothing.
    }
}
