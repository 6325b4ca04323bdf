/*
 * Plays one video ad through ExoPlayer and links that playback to click requests, rewards and the
 * view. attach builds the player and media source, then tries autoplay. Player state changes
 * arrive in playerEventListener, which asks VideoPlayManager to stop other controllers, takes
 * audio focus and starts a 100 ms progress loop. That loop updates the reward display and sends
 * one reward postback once the minimum watch time is reached. Position, mute, pause-by-user,
 * layout and error state live in a VideoStatus stored as an extra on the NativeAd, so they outlast
 * the presenter. setView must run before attach, because attach calls into the view.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.RequestQueue;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.ClickBeaconRequest;
import com.zenvitec.buzzad.benefit.core.ad.ClickUrlBuilder;
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.AutoplayType;
import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.core.models.CreativeVideo;
import com.zenvitec.buzzad.benefit.core.models.UserPreferences;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.models.VideoAd;
import com.zenvitec.buzzad.benefit.core.video.VideoClickRequest;
import com.zenvitec.buzzad.benefit.presentation.click.ContinueListener;
import com.zenvitec.buzzad.benefit.presentation.common.CampaignInteractor;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdPool;
import com.zenvitec.buzzad.benefit.presentation.os.AudioFocusChecker;
import com.zenvitec.buzzad.benefit.presentation.os.CallingStateChecker;
import com.zenvitec.buzzad.benefit.presentation.os.NetworkStatus;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardEventListener;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.ExoPlayerComponentBuilder;
import com.zenvitec.buzzad.benefit.presentation.video.exoplayer.VideoPlayerView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import java.util.Collection;
import java.util.HashSet;

/**
 * Subclasses supply the media source and the landing URL. Everything else (player lifecycle,
 * autoplay rules, reward tracking and click requests) is handled here.
 */
public abstract class VideoAdPresenter implements VideoAdContract.Presenter {
    protected final NativeAd nativeAd;
    private final VideoPlayManager videoPlayManager;
    private final String packageName;
    protected final ExoPlayerComponentBuilder exoPlayerComponentBuilder;
    private final BuzzAdSessionRepository sessionRepository;
    private final CampaignInteractor campaignInteractor;
    private final RequestQueue requestQueue;
    private final NetworkStatus networkStatus;
    private final CallingStateChecker callingStateChecker;

    private final AudioFocusChecker audioFocusChecker;
    /**
     * Taken from, or stored into, the NativeAd's extras in the constructor. Any later presenter
     * built for the same NativeAd therefore sees the saved position, mute flag and layout status.
     */
    private final VideoStatus videoStatus;

    @Nullable
    private VideoAdContract.Presenter.ClickChecker clickChecker;

    protected AdsLoader.AdViewProvider adViewProvider;
    VideoAd videoAd;
    SimpleExoPlayer exoPlayer;
    MediaSource mediaSource;
    VideoAdContract.View view;
    /**
     * Being a HashSet, adding the same listener twice has no effect, and listeners are notified in
     * no fixed order.
     */
    private final HashSet<VideoEventListener> videoEventListeners = new HashSet<>();
    /**
     * A one-shot override. shouldAutoplay consumes it, clearing it on first use, so it forces
     * autoplay only once.
     */
    private boolean autoPlayRequired;
    /**
     * Tells the first play transition (reported as started) apart from later ones (reported as
     * resumed).
     */
    private boolean playbackStarted = false;
    /**
     * Keeps a second reward postback from being sent while one is pending. Both postback callbacks
     * reset it so a retry is possible.
     */
    private boolean rewardRequested = false;
    /**
     * Set while a click request is queued. requestVideoClick returns early and silently while it
     * is set, so the second caller's listener is never called.
     */
    private boolean clickRequestInFlight;
    /**
     * A latch set once a state change sees a duration over 500 ms. It is never cleared. Until it
     * is set, isMinimumTimeReached stays false and the end of playback does not notify listeners.
     */
    private boolean durationLongEnough = false;
    private VideoAdTracker videoAdTracker;
    /**
     * Null means no progress loop is running. startProgressUpdates creates it and
     * stopProgressUpdates clears it.
     */
    private Handler progressHandler;
    /**
     * Runs every 100 ms for as long as progressHandler is non-null. Clearing the handler (through
     * stopProgressUpdates, including from requestReward) is what ends the loop, because the repost
     * checks for null after those calls.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // An already-participated ad gets no new reward. Once the minimum time is reached it
            // reports ALREADY_PARTICIPATED to the reward listener and stops polling. Before that
            // point it keeps polling without updating the progress view.
            if(nativeAd.isParticipated()) {
                if(rewardEventListener != null && isMinimumTimeReached(getDurationMs())) {
                    rewardEventListener.onFailure(RewardResult.ALREADY_PARTICIPATED);
                    stopProgressUpdates();
                }
                if(progressHandler != null) {
                    progressHandler.postDelayed(this, 100);
                }
                return;
            }
            updateRewardProgress();
            // Play time is tracked before the postback so the server receives the watched seconds.
            // requestReward then stops the loop.
            if (isMinimumTimeReached(getDurationMs())) {
                trackPlayTime();
                requestReward();
            }
            if(progressHandler != null) {
                progressHandler.postDelayed(this, 100);
            }
        }
    };

    private boolean autoPlayEnabled = true;
    @Nullable
    private RewardEventListener rewardEventListener;

    /**
     * Hold the previous callback values so onPlayerStateChanged reacts only to edges. The defaults
     * (false and STATE_IDLE) make the first play request count as a change.
     */
    private boolean lastPlayWhenReady = false;
    private int lastPlaybackState = Player.STATE_IDLE;
    private final Player.EventListener playerEventListener = new Player.DefaultEventListener() {
        // Picks the error kind in order: no network is recoverable, an OutOfMemoryError goes to
        // handleOutOfMemory with no error event, and anything else is unrecoverable. In every case
        // loading is hidden and playback paused.
        @Override
        public void onPlayerError(final ExoPlaybackException error) {
            if (!networkStatus.isConnected()) {
                notifyError(VideoErrorStatus.PLAY_ERROR_NETWORK_RECOVERABLE);
            } else if (isOutOfMemory(error)) {
                handleOutOfMemory();
            } else {
                notifyError(VideoErrorStatus.PLAY_ERROR_NETWORK_UNRECOVERABLE);
            }
            view.hideLoading();
            pausePlayback();
        }

        // Checks the cause and the cause's cause only, so an OutOfMemoryError wrapped two or more
        // levels down is not detected.
        private boolean isOutOfMemory(final ExoPlaybackException error) {
            return error.getCause() instanceof OutOfMemoryError
                    || (error.getCause() != null && error.getCause().getCause() instanceof OutOfMemoryError);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // On a pause edge, play time is recorded, audio focus is released (which also stops
            // the progress loop) and listeners are told. On a play edge, other controllers are
            // stopped first, then focus is requested, which also starts the progress loop.
            if (playWhenReady != lastPlayWhenReady) {
                if (!playWhenReady) {
                    trackPlayTime();
                    releaseAudioFocus();
                    notifyPause();
                } else {
                    videoPlayManager.stopOthers(videoController);
                    requestAudioFocus();
                    // An idle player has no prepared source, for example on first play or after an
                    // error. prepareMediaSource may first fetch the VideoAd through a click
                    // request.
                    if (playbackState == Player.STATE_IDLE) {
                        prepareMediaSource();
                    }
                    // A first play is reported as started only if nothing has played yet: the flag
                    // is false, the position is 0 and the ad is not participated. A presenter
                    // restored at a saved position therefore reports resume.
                    if (playbackStarted || exoPlayer.getCurrentPosition() > 0 || nativeAd.isParticipated()) {
                        notifyResume();
                    } else {
                        playbackStarted = true;
                        notifyVideoStarted();
                    }
                }
            }
            if (playbackState != lastPlaybackState) {
                // Sets the durationLongEnough latch. A duration of 500 ms or less, or an unset
                // one, never sets it.
                if (exoPlayer.getDuration() > 500) {
                    durationLongEnough = true;
                }
                // STATE_ENDED alone is not enough. The position must also have reached a known
                // duration. The saved position is reset to 0 so a later attach starts from the
                // beginning.
                if (playbackState == Player.STATE_ENDED && isPlaybackEnded()) {
                    trackPlayTime();
                    updateLayoutStatus(videoStatus.hasError() ? VideoPlayerView.VideoLayoutStatus.Error : VideoPlayerView.VideoLayoutStatus.Ended);
                    videoStatus.setPosition(0);

                    if (durationLongEnough) {
                        notifyVideoEnded();
                    } else {
                        // For clips too short to count, the progress loop's pending posts are
                        // cancelled instead of notifying listeners. progressHandler itself stays
                        // non-null here.
                        progressHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
            lastPlayWhenReady = playWhenReady;
            lastPlaybackState = playbackState;
            view.onPlayerStateChanged(playWhenReady, playbackState);
        }
    };

    /**
     * Registered with VideoPlayManager in attach and unregistered in detach. play returns whether
     * playIfAllowed actually started playback.
     */
    private final VideoPlayManager.VideoController videoController = new VideoPlayManager.VideoController() {
        @Override
        public boolean play() {
            return playIfAllowed();
        }

        @Override
        public void stop() {
            pausePlayback();
        }

        @Override
        public boolean isPlaying() {
            return exoPlayer != null && exoPlayer.getPlayWhenReady();
        }
    };

    VideoAdPresenter(Context context,
               RequestQueue requestQueue,
               BuzzAdSessionRepository sessionRepository,
               NativeAd nativeAd,
               CampaignInteractor campaignInteractor,
               VideoPlayManager videoPlayManager,
               ExoPlayerComponentBuilder exoPlayerComponentBuilder,
               NetworkStatus networkStatus,
               CallingStateChecker callingStateChecker,
               AudioFocusChecker audioFocusChecker) {
        this.requestQueue = requestQueue;
        this.sessionRepository = sessionRepository;
        this.campaignInteractor = campaignInteractor;
        this.nativeAd = nativeAd;
        this.videoPlayManager = videoPlayManager;
        this.exoPlayerComponentBuilder = exoPlayerComponentBuilder;
        this.networkStatus = networkStatus;
        this.callingStateChecker = callingStateChecker;
        this.audioFocusChecker = audioFocusChecker;
        // The package name is read once here, because requestVideoClick adds it to every click
        // URL.
        packageName = context.getPackageName();
        if (nativeAd.hasExtra("EXTRA_KEY_VIDEO_STATUS")) {
            videoStatus = (VideoStatus) nativeAd.getExtra("EXTRA_KEY_VIDEO_STATUS");
        } else {
            videoStatus = new VideoStatus();
            nativeAd.setExtra("EXTRA_KEY_VIDEO_STATUS", videoStatus);
        }
        // A VideoAd that an earlier click or reward already stored on this NativeAd is reused.
        // That skips the click request when playback is prepared.
        if (nativeAd.hasExtra("EXTRA_KEY_VIDEO_AD")) {
            setVideoAd((VideoAd) nativeAd.getExtra("EXTRA_KEY_VIDEO_AD"));
        }
    }

    /**
     * Called from attach with the same provider saved in adViewProvider. A null result makes
     * canLoadMedia false and prepareMediaSource report PLAY_ERROR_UNKNOWN.
     */
    abstract MediaSource buildMediaSource(AdsLoader.AdViewProvider adViewProvider);

    /**
     * Also stops the progress loop, because requestAudioFocus is what starts it.
     */
    private void releaseAudioFocus() {
        audioFocusChecker.abandonAudioFocus();
        stopProgressUpdates();
    }

    private void prepareMediaSource() {
        // With a VideoAd already known, the source is prepared at once. Otherwise a click request
        // must succeed first. The click beacons go out right after the request is queued, without
        // waiting for its response.
        if (mediaSource != null && exoPlayer != null) {
            if(videoAd != null) {
                exoPlayer.prepare(mediaSource, false, false);
            } else {
                view.showLoading();
                requestVideoClick(new VideoClickRequest.VideoClickRequestListener() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        view.hideLoading();
                        notifyRequestError(errorCode, errorMessage);
                        pausePlayback();
                    }

                    @Override
                    public void onSuccess(VideoAd videoAd) {
                        view.hideLoading();
                        if (exoPlayer != null) {
                            exoPlayer.prepare(mediaSource, false, false);
                            long durationMs = getDurationMs();
                            // Reads the field that requestVideoClick set just before calling this
                            // listener. The reward view is hidden when the duration is unknown or
                            // the minimum is 3 seconds or less.
                            int minimumTimeInSecond = VideoAdPresenter.this.videoAd.getMinimumTimeInSecond(getDurationMs());
                            if(durationMs == C.TIME_UNSET || minimumTimeInSecond <= 3) {
                                view.hideRewardView();
                            }
                        }
                    }
                });
                sendClickBeacons(nativeAd.getAd().getClickBeacons());
            }
        } else {
            notifyError(VideoErrorStatus.PLAY_ERROR_UNKNOWN);
            pausePlayback();
        }
    }

    @Nullable
    private AutoplayType getAutoplayType() {
        // Returns null when no user preferences exist. shouldAutoplay then falls back to the
        // creative's setting.
        UserPreferences userPreferences = BuzzAdBenefit.getUserPreferences();
        return userPreferences == null ? null : userPreferences.getAutoplayType();
    }

    private long getCurrentPositionSeconds() {
        if(exoPlayer == null) {
            return 0;
        } else {
            // Rounds up, so any started second counts: 1 ms gives 1, 1000 ms gives 1 and 1500 ms
            // gives 2.
            return (long) Math.ceil((float) exoPlayer.getCurrentPosition() / 1000);
        }
    }

    private long getDurationMs() {
        if(exoPlayer == null) {
            return C.TIME_UNSET;
        } else {
            return exoPlayer.getDuration();
        }
    }

    /**
     * On out-of-memory the reward is requested without further watching, unless the ad is already
     * participated. In that case ALREADY_PARTICIPATED is reported and polling stops. The version
     * context is marked either way only in the first branch.
     */
    private void handleOutOfMemory() {
        // Prevent participating more than once
        if (nativeAd.isParticipated()) {
            if (rewardEventListener != null) {
                rewardEventListener.onFailure(RewardResult.ALREADY_PARTICIPATED);
            }
            stopProgressUpdates();
            return;
        }

        requestReward();
        // Mark that out of memory occurred in this version
        BuzzAdBenefit.getInstance().getCore().getVersionContext().markThisVersionOomOccurred();
    }

    private boolean isMuted() {
        // A missing player counts as muted. toggleSound therefore unmutes when detached, and
        // requestAudioFocus skips the focus request.
        return exoPlayer == null || exoPlayer.getVolume() == 0;
    }

    private void notifyLanding() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onLanding();
        }
    }

    private void notifyVideoEnded() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onVideoEnded();
        }
    }

    private void notifyPause() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onPause();
        }
    }

    private boolean playIfAllowed() {
        // All five conditions must hold: a player exists, the source and network are ready,
        // autoplay rules pass, a session exists, and no error is recorded. shouldAutoplay is
        // checked after canLoadMedia, so the one-shot autoPlayRequired is consumed only when media
        // can load.
        if (exoPlayer != null && canLoadMedia() && shouldAutoplay() && sessionRepository.hasSession() && !videoStatus.hasError()) {
            startPlayback();
            return true;
        }
        return false;
    }

    private void notifyReplay() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onReplay();
        }
    }

    private VideoLandingActivity.OverlayDisplayType getOverlayDisplayType(
            CreativeVideo.TemplateType templateType,
            boolean showLandingPageOnOverlay) {
        // VERTICAL templates always use portrait fullscreen and ignore the overlay flag. Other
        // templates use the flag to choose between portrait-with-landing-page and landscape
        // fullscreen.
        if (templateType == CreativeVideo.TemplateType.VERTICAL) {
            return VideoLandingActivity.OverlayDisplayType.PORTRAIT_FULLSCREEN;
        } else {
            if (showLandingPageOnOverlay) {
                return VideoLandingActivity.OverlayDisplayType.PORTRAIT_WITH_LANDINGPAGE;
            } else {
                return VideoLandingActivity.OverlayDisplayType.LANDSCAPE_FULLSCREEN;
            }
        }
    }

    private void notifyResume() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onResume();
        }
    }

    private void notifyVideoStarted() {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onVideoStarted();
        }
    }

    private void setVolume(float volume) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(volume);
            // Any volume above 0, including the 0.5 duck level, is shown as unmuted.
            view.updateSoundMuted(volume == 0);
        }
    }

    private void notifyRequestError(int errorCode, String errorMessage) {
        // The default is a recoverable network error. Code 9020 maps to
        // SERVER_ERROR_ALREADY_PARTICIPATED, and otherwise any non-empty server message maps to
        // SERVER_ERROR.
        VideoErrorStatus videoErrorStatus = VideoErrorStatus.PLAY_ERROR_NETWORK_RECOVERABLE;
        if (errorCode == 9020) {
            videoErrorStatus = VideoErrorStatus.SERVER_ERROR_ALREADY_PARTICIPATED;
        } else if (!TextUtils.isEmpty(errorMessage)) {
            videoErrorStatus = VideoErrorStatus.SERVER_ERROR;
        }

        notifyErrorListeners(videoErrorStatus, errorMessage);
    }

    private void pausePlayback() {
        // Pausing is gated by canClickVideo, so a click checker that refuses also blocks pausing
        // from errors, calls, focus loss and detach.
        if (exoPlayer != null && canClickVideo()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Nullable
    abstract String getLandingUrl();

    boolean isPlaybackEnded() {
        // False while the duration is unset or the player is detached. setView therefore chooses
        // the Controller layout in those cases.
        return exoPlayer != null && exoPlayer.getDuration() != C.TIME_UNSET && exoPlayer.getCurrentPosition() >= exoPlayer.getDuration();
    }

    @Override
    public void addVideoEventListener(@NonNull VideoEventListener videoEventListener) {
        videoEventListeners.add(videoEventListener);
    }

    @Override
    public void attach(AdsLoader.AdViewProvider viewProvider) {
        // A new player is built on every attach, because detach releases the previous one and sets
        // it to null. view must already be set, as this method calls into it.
        exoPlayer = exoPlayerComponentBuilder.buildExoPlayer();
        adViewProvider = viewProvider;
        mediaSource = buildMediaSource(viewProvider);
        exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        exoPlayer.addListener(playerEventListener);
        view.setUpWithPlayer(exoPlayer);
        // Restores the mute state saved in VideoStatus, so sound settings survive detach and
        // reattach.
        setVolume(videoStatus.isMuted() ? 0 : 1);
        videoPlayManager.registerController(videoController);

        final long position = videoStatus.getPosition();
        // Position restore and autoplay are skipped when there is no source or no network. The
        // controller is shown when another controller is already playing or autoplay did not
        // start, so the user can start playback by hand.
        if (canLoadMedia()) {
            if (position > 0) {
                exoPlayer.seekTo(position);
            }
            if (videoPlayManager.isPlayingAny() || !playIfAllowed()) {
                view.showController();
            }
        }

        // A participated ad shows the participated reward state. An unplayed one (saved position 0
        // or less) hides the reward view until progress updates run.
        if (nativeAd.isParticipated()) {
            view.updateRewardViewParticipated();
        } else if(position <= 0) {
            view.hideRewardView();
        }

        startCallingStateMonitor();
    }

    @Override
    public boolean canClickVideo() {
        return clickChecker == null || clickChecker.canClick();
    }

    @Override
    @CallSuper
    public void detach() {
        // Every step runs only when a player exists, so a second detach only clears
        // adViewProvider. The position is saved before release, so a later attach can seek back,
        // with 0 when playback had ended. Afterwards the manager may start another registered
        // controller.
        if (exoPlayer != null) {
            pausePlayback();
            releaseAudioFocus();
            callingStateChecker.stop();
            videoStatus.setPosition(isPlaybackEnded() ? 0 : exoPlayer.getCurrentPosition());
            exoPlayer.removeListener(playerEventListener);
            exoPlayer.release();
            view.setUpWithPlayer(null);
            exoPlayer = null;

            videoPlayManager.unregisterController(videoController);
            videoPlayManager.playAny();
        }
        adViewProvider = null;
    }

    /**
     * Nothing is tracked before a VideoAd exists, which is when setVideoAd creates the tracker.
     * Nothing is tracked before the position reaches its first rounded second either.
     */
    void trackPlayTime() {
        if(videoAdTracker == null) {
            return;
        }

        final long seconds = getCurrentPositionSeconds();
        if(seconds <= 0) {
            return;
        }

        videoAdTracker.trackPlayTime(seconds);
    }

    /**
     * Each call replaces the tracker, so play time and postbacks always refer to the latest
     * VideoAd.
     */
    void setVideoAd(final VideoAd videoAd) {
        this.videoAd = videoAd;
        videoAdTracker = new VideoAdTracker(requestQueue, videoAd);
    }

    @Override
    public boolean isAttached() {
        return exoPlayer != null;
    }

    @Override
    public void landing() {
        String landingUrl = getLandingUrl();
        // An empty or null landing URL makes this a no-op, with no pause and no landing event.
        if (!TextUtils.isEmpty(landingUrl)) {
            view.showLandingPage(landingUrl, nativeAd);
            pausePlayback();
            notifyLanding();
        }
    }

    @Override
    public void onGoToButtonClicked() {
        // After a reward error, the go-to button retries the reward postback instead of opening
        // the landing page.
        if(videoStatus.hasError()) {
            requestReward();
        } else {
            landing();
        }
    }

    @Override
    public void onPauseClicked() {
        pausePlayback();
        // Pausing sets pausedByUser after the pause, so shouldAutoplay refuses autoplay until a
        // play, replay or fullscreen action clears it.
        videoStatus.setPausedByUser(true);
    }

    @Override
    public void onPlayClicked() {
        // Playback starts only if the campaign interactor continues the click. This path does not
        // check autoplay rules or the session.
        campaignInteractor.click(new ContinueListener() {
            @Override
            public void onContinue() {
                startPlayback();
            }
        });
    }

    void sendClickBeacons(Collection<String> urls) {
        for (String url : urls) {
            ClickBeaconRequest clickBeaconRequest = new ClickBeaconRequest(url);
            requestQueue.add(clickBeaconRequest);
        }
    }

    @Override
    public void removeVideoEventListener(VideoEventListener videoEventListener) {
        videoEventListeners.remove(videoEventListener);
    }

    @Override
    public void replayPlayer() {
        // Restarts from 0 and clears the user-pause flag. The progress loop is restarted here
        // because a finished or rewarded video may have stopped it.
        if (exoPlayer != null && canClickVideo()) {
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(true);
            view.updateVideoLayout(VideoPlayerView.VideoLayoutStatus.Controller);
            videoStatus.setPausedByUser(false);

            startProgressUpdates();

            notifyReplay();
        }
    }

    @Override
    public void setAutoPlayEnabled(boolean enabled) {
        // Enabling autoplay retries playback immediately, subject to all of playIfAllowed's
        // conditions.
        autoPlayEnabled = enabled;
        playIfAllowed();
    }

    @Override
    public void setAutoPlayRequired(boolean autoPlayRequired) {
        this.autoPlayRequired = autoPlayRequired;
    }

    @Override
    public void setClickChecker(VideoAdContract.Presenter.ClickChecker clickChecker) {
        this.clickChecker = clickChecker;
    }

    @Override
    public void setRewardRequestListener(RewardEventListener rewardEventListener) {
        this.rewardEventListener = rewardEventListener;
    }

    @Override
    public void setView(VideoAdContract.View view) {
        this.view = view;
        view.setPresenter(this);
        // The view's layout comes from playback state: Controller unless ended, and when ended,
        // Error or Ended depending on VideoStatus. The player is handed over only if attach
        // already ran.
        updateLayoutStatus(!isPlaybackEnded() ? VideoPlayerView.VideoLayoutStatus.Controller :
                videoStatus.hasError() ? VideoPlayerView.VideoLayoutStatus.Error : VideoPlayerView.VideoLayoutStatus.Ended);
        if (exoPlayer != null) {
            view.setUpWithPlayer(exoPlayer);
        }
    }

    @Override
    public void showFullscreen() {
        if (!canClickVideo()) {
            return;
        }
        pausePlayback();
        // Clearing pausedByUser here lets autoplay resume after returning from fullscreen. The
        // landing activity needs a VideoAd, so one is requested first when missing.
        videoStatus.setPausedByUser(false);
        if(videoAd != null) {
            startLandingActivity();
        } else {
            view.showLoading();
            requestVideoClick(new VideoClickRequest.VideoClickRequestListener() {
                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    view.hideLoading();
                    notifyRequestError(errorCode, errorMessage);
                }

                @Override
                public void onSuccess(VideoAd videoAd) {
                    view.hideLoading();
                    // 클릭을 시도하는 도중에 detach() 가 발생했을 경우
                    if (isAttached()) {
                        startLandingActivity();
                    }
                }
            });
        }
    }

    private void startLandingActivity() {
        VideoAd videoAd = this.videoAd;
        // Uses a local copy of the field. Creatives that are not CreativeVideo open nothing.
        if (videoAd == null) return;

        boolean landingPageOnOverlay = videoAd.isShowLandingPageOnOverlay();
        Creative creative = nativeAd.getAd().getCreative();

        if(creative instanceof CreativeVideo) {
            final CreativeVideo.TemplateType templateType = ((CreativeVideo)creative).getTemplateType();
            VideoLandingActivity.OverlayDisplayType displayType = getOverlayDisplayType(templateType, landingPageOnOverlay);
            view.startVideoLandingActivity(displayType, getLandingUrl());
        }
    }

    @Override
    public void toggleSound() {
        // Both the player volume and the persisted mute flag are updated, so the choice holds
        // across detach and attach.
        if (isMuted()) {
            setVolume(1);
            videoStatus.setMuted(false);
        } else {
            setVolume(0);
            videoStatus.setMuted(true);
        }
    }

    @Override
    public void updateMuteStatus() {
        view.updateSoundMuted(isMuted());
    }

    @Override
    public void updateRewardProgress() {
        long durationMs = getDurationMs();
        // The reward display is left unchanged until a VideoAd, a player and a known duration are
        // all present.
        if(videoAd == null || exoPlayer == null || durationMs == C.TIME_UNSET) {
            return;
        }
        int rewardDuration = videoAd.getMinimumTimeInSecond(durationMs);
        long currentRewardTime = getCurrentPositionSeconds();
        long remainRewardTime = rewardDuration - currentRewardTime;
        // Remaining seconds are clamped at 0 and forced to 0 for participated ads.
        long secondsRemaining = remainRewardTime >= 0 && !nativeAd.isParticipated() ? remainRewardTime : 0;
        // Percent divides by rewardDuration minus 1, so it reaches 1 a second early. For example,
        // a 15 s minimum at 7200 ms gives current 8, remaining 7 and percent 8/14, about 0.57. A 1
        // s minimum would divide by zero, so it is set to 0 instead.
        float percent = rewardDuration - 1 == 0 ? 0.0f : (float) currentRewardTime / (rewardDuration - 1);
        percent = percent > 1 ? 1 : percent;
        long actualDurationMs = getDurationMs();
        actualDurationMs = actualDurationMs == C.TIME_UNSET ? 0: actualDurationMs;
        int rewardTimeMs = rewardDuration * 1000;
        view.updateRewardProgress(percent, secondsRemaining, actualDurationMs, exoPlayer.getCurrentPosition(), rewardTimeMs);
    }

    private void startPlayback() {
        // Like pausePlayback, this is gated by canClickVideo. Clearing pausedByUser re-enables
        // autoplay.
        if (exoPlayer != null && canClickVideo()) {
            exoPlayer.setPlayWhenReady(true);
            videoStatus.setPausedByUser(false);
        }
    }

    boolean canLoadMedia() {
        if (mediaSource == null) return false;
        return networkStatus.isConnected();
    }

    boolean shouldAutoplay() {
        // The rules are checked in order. A user pause or disabled autoplay wins over everything.
        // The one-shot autoPlayRequired then overrides the participation check and the network
        // preferences.
        if (videoStatus.isPausedByUser() || !autoPlayEnabled) {
            return false;
        }

        if(autoPlayRequired) {
            autoPlayRequired = false;
            return true;
        }

        // Prevent participating more than once
        if (nativeAd.isParticipated()) {
            return false;
        }

        // The user preference wins. Without one, the creative's autoplay string is converted with
        // valueOf, which throws on a name AutoplayType does not define. Non-video creatives
        // default to ON_WIFI.
        AutoplayType autoplayType = getAutoplayType();
        if (autoplayType == null) {
            Creative creative = nativeAd.getAd().getCreative();
            if (creative instanceof CreativeVideo) {
                autoplayType = AutoplayType.valueOf(((CreativeVideo) creative).getAutoplay());
            } else {
                autoplayType = AutoplayType.ON_WIFI;
            }
        }

        switch (autoplayType) {
            case ENABLED:
                return true;
            case DISABLED:
                return false;
            case ON_WIFI:
            default:
                return networkStatus.isWifiConnected();
        }
    }

    private void notifyErrorListeners(VideoErrorStatus videoErrorStatus, String errorMessage) {
        for (VideoEventListener videoEventListener : videoEventListeners) {
            videoEventListener.onError(videoErrorStatus, errorMessage);
        }
    }

    private void startCallingStateMonitor() {
        // A call pauses playback. Returning to idle retries playback through playIfAllowed, which
        // respects a user pause and the autoplay rules.
        callingStateChecker.start(new CallingStateChecker.OnCallingStateChangedListener() {
            @Override
            public void onStateCalling() {
                pausePlayback();
            }

            @Override
            public void onStateIdle() {
                playIfAllowed();
            }
        });
    }

    /**
     * Updates both the view and VideoStatus, so a presenter created later restores the same layout
     * in setView.
     */
    private void updateLayoutStatus(VideoPlayerView.VideoLayoutStatus videoLayoutStatus) {
        view.updateVideoLayout(videoLayoutStatus);
        videoStatus.setLayoutStatus(videoLayoutStatus);
    }

    private void startProgressUpdates() {
        if(progressHandler == null) {
            // The handler is created with new Handler(), which binds to the calling thread's
            // Looper. The null check keeps a second call from starting a second loop.
            progressHandler = new Handler();
            progressHandler.post(progressRunnable);
        }
    }

    private boolean isMinimumTimeReached(final long durationMs) {
        // Returns false until there is a VideoAd, the duration latch is set and the duration is
        // known. A minimum of 0 or less also returns false, so such an ad never triggers a reward
        // from the progress loop.
        if(videoAd == null || !durationLongEnough || durationMs == C.TIME_UNSET) {
            return false;
        }
        int minimumTimeInSecond = videoAd.getMinimumTimeInSecond(durationMs);

        if (minimumTimeInSecond <= 0) {
            return false;
        }

        final long seconds = getCurrentPositionSeconds();
        if(seconds >= minimumTimeInSecond) {
            return true;
        }
        return false;
    }

    private void stopProgressUpdates() {
        if(progressHandler != null) {
            // removeCallbacksAndMessages(null) drops every pending post, and setting the field to
            // null stops the runnable from reposting itself.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    private void requestReward() {
        if(rewardRequested) {
            return;
        }
        rewardRequested = true;

        if(rewardEventListener != null) {
            rewardEventListener.onRequested();
        }
        // Uses the tracker from setVideoAd, so a VideoAd must already exist. Polling stops right
        // after the postback is queued, whatever its result.
        videoAdTracker.requestPostback(new VideoAdTracker.PostbackResponseListener() {
            @Override
            public void onFailure(Exception exception) {
                // On failure the error is stored in VideoStatus, so the go-to button retries the
                // reward. An Ended layout switches to Error.
                videoStatus.setErrorStatus(VideoErrorStatus.NETWORK_ERROR);
                notifyError(VideoErrorStatus.NETWORK_ERROR);
                if (rewardEventListener != null) {
                    rewardEventListener.onFailure(RewardResult.getNativeAdRewardResultFromException(exception));
                }
                // If the video has ended, switch to the error layout
                if(VideoPlayerView.VideoLayoutStatus.Ended.equals(videoStatus.getLayoutStatus())) {
                    updateLayoutStatus(VideoPlayerView.VideoLayoutStatus.Error);
                }

                rewardRequested = false;
            }

            @Override
            public void onSuccess() {
                view.updateRewardViewParticipated();

                if (rewardEventListener != null) {
                    rewardEventListener.onSuccess();
                }

                // On success the VideoAd is copied onto every pooled NativeAd with the same ad id.
                // Presenters built for them then start with this VideoAd from the constructor.
                NativeAdPool.getInstance().iterateAds(nativeAd.getAd().getId(), new NativeAdPool.Action() {
                    @Override
                    public void onItem(NativeAd nativeAd) {
                        nativeAd.setExtra("EXTRA_KEY_VIDEO_AD", videoAd);
                    }
                });

                // The stored error is cleared, and an Error layout is switched back to Ended,
                // undoing what a failed attempt set.
                videoStatus.setErrorStatus(null);
                // If the error layout is shown, switch back to the ended layout
                if(VideoPlayerView.VideoLayoutStatus.Error.equals(videoStatus.getLayoutStatus())) {
                    updateLayoutStatus(VideoPlayerView.VideoLayoutStatus.Ended);
                }

                rewardRequested = false;
            }
        });
        stopProgressUpdates();
    }

    private void notifyError(VideoErrorStatus errorStatus) {
        // The message comes from the view, so view must be set before any error path runs.
        notifyErrorListeners(errorStatus, view.getErrorMessageFromVideoErrorStatus(errorStatus));
    }

    private void requestVideoClick(final VideoClickRequest.VideoClickRequestListener listener) {
        if(clickRequestInFlight) {
            return;
        }

        Ad ad = nativeAd.getAd();
        String clickUrl = ad.getCreative().getClickUrl();
        // With no click URL, PLAY_ERROR_UNKNOWN is reported and the caller's listener is never
        // called, so a loading indicator it showed is not hidden here.
        if(TextUtils.isEmpty(clickUrl)) {
            notifyError(VideoErrorStatus.PLAY_ERROR_UNKNOWN);
            return;
        }

        final UserProfile userProfile = sessionRepository.getUserProfile();
        // With no profile, a null token and device id 0 are sent.
        final String unitDeviceToken = userProfile != null ? userProfile.getUserId() : null;
        final int deviceId = userProfile != null ? userProfile.getUserDeviceId() : 0;

        final String requestUrl = new ClickUrlBuilder(clickUrl)
                .ad(ad)
                .packageName(packageName)
                .unitDeviceToken(unitDeviceToken)
                .deviceId(deviceId)
                .build();

        clickRequestInFlight = true;
        VideoClickRequest videoClickRequest = new VideoClickRequest(requestUrl, ad.getCreative(),
                new VideoClickRequest.VideoClickRequestListener() {
                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        clickRequestInFlight = false;
                        listener.onFailure(errorCode, errorMessage);
                    }

                    @Override
                    public void onSuccess(VideoAd videoAd) {
                        clickRequestInFlight = false;
                        // The new VideoAd is stored on the NativeAd before the caller's listener
                        // runs, so the listener can read the field. The go-to button's visibility
                        // then follows whether the subclass now has a landing URL.
                        setVideoAd(videoAd);
                        nativeAd.setExtra("EXTRA_KEY_VIDEO_AD", VideoAdPresenter.this.videoAd);
                        listener.onSuccess(videoAd);
                        view.updateGoToButtonVisibility(getLandingUrl() != null);
                    }
                });
        requestQueue.add(videoClickRequest);
    }

    private void requestAudioFocus() {
        if (exoPlayer == null) {
            return;
        }

        // Focus is requested only when audible. Gaining focus sets full volume, ducking sets half
        // volume and losing focus pauses. The progress loop starts even when muted.
        if (!isMuted()) {
            audioFocusChecker.requestAudioFocus(new AudioFocusChecker.AudioFocusListener() {
                @Override
                public void onGain() {
                    setVolume(1.0f);
                }

                @Override
                public void onDuck() {
                    setVolume(0.5f);
                }

                @Override
                public void onLose() {
                    pausePlayback();
                }
            });
        }

        startProgressUpdates();
    }
}
