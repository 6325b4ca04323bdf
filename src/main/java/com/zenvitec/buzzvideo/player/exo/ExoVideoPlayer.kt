/*
 * Wraps a SimpleExoPlayer that plays an ad response through the IMA ads loader and turns the
 * player's callbacks into PlayerEvents on playerEvents. The intended order is init(), then
 * loadVideoFromTag(), then play(). init() builds the player, and calling it again releases
 * everything, including any loaded source. loadVideoFromTag() binds a new ads loader to the
 * current player and stores the source, and play() or prepareIfNotLoaded() prepares it. Listener
 * callbacks drive helpers that keep started and finished flags, emit ready events and run a
 * progress ticker. release() clears all of this except the subject.
 */
package com.zenvitec.buzzvideo.player.exo

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.zenvitec.buzzvideo.model.PlayerError
import com.zenvitec.buzzvideo.player.VideoPlayer
import com.zenvitec.buzzvideo.redux.PlayerEvents
import com.zenvitec.lib.BuzzLog
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AdOverlayInfo
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import java.io.File
import java.util.concurrent.TimeUnit

/**
 * logTag prefixes every log line. When adViewProvider is null, ads get no overlay views and a new
 * detached FrameLayout as their container.
 */
class ExoVideoPlayer(
    private val context: Context,
    private val logTag: String = TAG,
    private val adViewProvider: AdViewProvider? = null
) : VideoPlayer {

    companion object {
        const val TAG = "ExoVideoPlayer"
        /**
         * If the last published tick was within this gap of the end when tracks change, completion
         * is reported. For example, 9,700 of 10,000 leaves a gap of 300, which is under 500, so
         * ProgressChanged(10000, 10000) is emitted.
         */
        const val FINAL_PROGRESS_THRESHOLD_MS = 500L
        /**
         * These values become the minimum and maximum buffer passed to DefaultLoadControl in
         * init(), so 5 to 10 seconds of media are kept ahead.
         */
        const val MIN_BUFFER_MS = 5000
        const val MAX_BUFFER_MS = 10000
        const val PROGRESS_TICK_INTERVAL_MS = 100L
    }

    /**
     * Supplies the views registered with IMA as overlays (purpose OTHER) and the ViewGroup that
     * holds the ad UI.
     */
    interface AdViewProvider {
        fun getAdOverlayViews(): Array<View>
        fun getAdViewGroup(): ViewGroup
    }

    private var player: SimpleExoPlayer? = null
    private var adsLoader: ImaAdsLoader? = null
    private var surfaceView: SurfaceView? = null
    /**
     * These flags deduplicate StartedStateChanged and FinishedStateChanged so each change is
     * emitted once; release() resets both.
     */
    private var started = false
    private var finished = false
    private var mediaSource: MediaSource? = null
    /**
     * Kept so replay() can rebuild the source and ads loader from the same ad response.
     */
    private var tag: String? = null
    private var progressDisposable: Disposable? = null
    /**
     * These hold the last emitted progress pair, with -1 meaning nothing has been emitted since
     * the last track change or release.
     */
    private var lastProgressPosition: Long = -1L
    private var lastProgressDuration: Long = -1L

    /**
     * Replays only the latest event to late subscribers. It is never
     * completed, so subscribers stay attached across release() and init().
     */
    override val playerEvents: Subject<PlayerEvents> = BehaviorSubject.create<PlayerEvents>()
    override val playerView: View?
        get() = surfaceView
    override val durationInMs: Long
        get() = player?.duration ?: -1L

    /**
     * Builds the playable source for an ad response. The ad response is passed as a text/xml data
     * URI, and the tag string also serves as the ads identifier. Ad media is loaded through a
     * cache data source factory. The content is a fixed bundled file.
     */
    private fun createMediaSource2(tag: String): MediaSource {
        val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
        val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, context.packageName), bandwidthMeter)
        // The previous loader is detached and released first, so a reload from replay() never
        // leaves two loaders on one player.
        adsLoader?.setPlayer(null)
        adsLoader?.release()

        // Create an AdsLoader.
        adsLoader = ImaAdsLoader.Builder(context).buildForAdsResponse(tag).apply {
            BuzzLog.d(logTag, "imaAdsLoader.build. player[$player]")
            // Before init() the player is null, so the loader would be bound to no player.
            setPlayer(player)
        }

        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(File("//android_asset/buzz-exoplayer-videos/buzz-vast-fadeout.mp4")))
        val cacheDataSourceFactory = VideoCacheUtils.makeCacheDataSourceFactory(context)
        return AdsMediaSource(mediaSource, DataSpec(Util.getDataUriForString("text/xml", tag)), tag, DefaultMediaSourceFactory(cacheDataSourceFactory), adsLoader!!, object :
            com.google.android.exoplayer2.ui.AdViewProvider {
            override fun getAdOverlayInfos(): List<AdOverlayInfo> {

                // With no provider, the overlay list is empty.
                return (adViewProvider?.getAdOverlayViews() ?: arrayOf()).map { AdOverlayInfo(it, AdOverlayInfo.PURPOSE_OTHER) }
            }

            override fun getAdViewGroup(): ViewGroup {

                return adViewProvider?.getAdViewGroup() ?: FrameLayout(context)
            }
        })
    }

    /**
     * Emits true on every ENDED call, even when already finished, so finish() followed by a real
     * end emits it twice. False is emitted only on the first non-ended state after that.
     */
    private fun updateFinishedState(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            finished = true
            playerEvents.onNext(PlayerEvents.FinishedStateChanged(true))
        } else if (finished) {
            finished = false
            playerEvents.onNext(PlayerEvents.FinishedStateChanged(false))
        }
    }

    /**
     * IDLE clears started. READY while playing emits StartedStateChanged(true) the first time,
     * then Resumed on every later READY, for example after rebuffering. READY while paused emits
     * Paused. BUFFERING and ENDED change nothing here.
     */
    private fun updateStartedState(playWhenReady: Boolean, playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                if (started) {
                    started = false
                    playerEvents.onNext(PlayerEvents.StartedStateChanged(false))
                }
            }
            Player.STATE_READY -> {
                if (playWhenReady) {
                    if (!started) {
                        started = true
                        playerEvents.onNext(PlayerEvents.StartedStateChanged(true))
                    } else {
                        playerEvents.onNext(PlayerEvents.Resumed)
                    }
                } else {
                    playerEvents.onNext(PlayerEvents.Paused)
                }
            }
        }
    }

    /**
     * Fires on every READY callback, not just the first.
     */
    private fun notifyPlayerReady(playbackState: Int) {
        if (playbackState == Player.STATE_READY) {
            playerEvents.onNext(PlayerEvents.PlayerReady)
        }
    }

    /**
     * The ticker starts only when ready and playing with no live subscription, and it stops only
     * on ENDED. While paused or buffering it keeps running, and distinctUntilChanged hides ticks
     * where neither value moved.
     */
    private fun updateProgressTimer(playWhenReady: Boolean, playbackState: Int) {
        val isReady = playbackState == Player.STATE_READY && playWhenReady
        val isEnded = playbackState == Player.STATE_ENDED
        when {
            isReady -> {
                if (progressDisposable == null || progressDisposable?.isDisposed == true) {
                    progressDisposable = Observable.interval(PROGRESS_TICK_INTERVAL_MS, TimeUnit.MILLISECONDS)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter { (player?.currentPosition ?: -1L) > 0L }
                        .filter { (player?.duration ?: -1L) > 0L }
                        .map { Pair(player?.currentPosition, player?.duration) }
                        .distinctUntilChanged()
                        .subscribe({
                            val (position, duration) = it
                            if (position != null && duration != null) {
                                playerEvents.onNext(PlayerEvents.ProgressChanged(position, duration))

                                // Remembered for the completion check in onTracksChanged.
                                lastProgressPosition = position
                                lastProgressDuration = duration
                            }
                        }, { e ->
                            BuzzLog.e(logTag, e)
                        })
                }
            }
            isEnded -> {
                progressDisposable?.dispose()
                progressDisposable = null
            }
        }
    }

    /**
     * Marks the player finished without it reaching ENDED, so the progress ticker keeps its
     * subscription.
     */
    override fun finish() {
        pause()
        updateFinishedState(Player.STATE_ENDED)
    }

    /**
     * A second call releases the old player, which also drops the loaded source and tag, so the
     * source must be loaded after each init().
     */
    override fun init() {
        if (player != null) {
            release()
        }

        player = SimpleExoPlayer.Builder(context).setLoadControl(
            DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    MIN_BUFFER_MS,
                    MAX_BUFFER_MS,
                    DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                    DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                )
                .createDefaultLoadControl()
        ).build().apply {
            addListener(object : Player.EventListener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    BuzzLog.d(logTag, "onIsPlayingChanged($isPlaying)")
                    playerEvents.onNext(PlayerEvents.Playing(isPlaying))
                }

                override fun onLoadingChanged(isLoading: Boolean) {
                    BuzzLog.d(logTag, "onLoadingChanged($isLoading)")
                    playerEvents.onNext(PlayerEvents.Loading(isLoading))
                }

                // Each of the four known error types maps to a PlayerError; any other type emits
                // nothing.
                override fun onPlayerError(errorCurrent: ExoPlaybackException) {
                    when (errorCurrent.type) {
                        ExoPlaybackException.TYPE_RENDERER -> {
                            playerEvents.onNext(PlayerEvents.Error(PlayerError.RENDERER, errorCurrent))
                        }
                        ExoPlaybackException.TYPE_SOURCE -> {
                            playerEvents.onNext(PlayerEvents.Error(PlayerError.SOURCE, errorCurrent))
                        }
                        ExoPlaybackException.TYPE_REMOTE -> {
                            playerEvents.onNext(PlayerEvents.Error(PlayerError.REMOTE, errorCurrent))
                        }
                        ExoPlaybackException.TYPE_UNEXPECTED -> {
                            playerEvents.onNext(PlayerEvents.Error(PlayerError.UNEXPECTED, errorCurrent))
                        }
                    }
                }

                // The helpers run in a fixed order, so subscribers see PlayerReady before started
                // and pause events for the same READY callback.
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    BuzzLog.d(logTag + "[" + hashCode() + "][${player}]", "onPlayerStateChanged(playWhenReady[$playWhenReady], playbackState[$playbackState])")
                    notifyPlayerReady(playbackState)
                    updateProgressTimer(playWhenReady, playbackState)
                    updateFinishedState(playbackState)
                    updateStartedState(playWhenReady, playbackState)
                }

                // The last 100 ms tick can land just short of the end before the item's tracks
                // change. When the gap is under the threshold, a final 100% progress event is
                // emitted. The saved pair is then reset so the next item starts fresh.
                override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                    BuzzLog.d(logTag, "onTracksChanged(trackGroup: $trackGroups)")
                    BuzzLog.d(logTag, "onTracksChanged(trackSelections: $trackSelections)")
                    BuzzLog.d(logTag, "onTracksChanged(lastPublishedProgressPosition: $lastProgressPosition)")
                    BuzzLog.d(logTag, "onTracksChanged(lastPublishedProgressTotalDuration: $lastProgressDuration)")

                    // Report completion when the last published progress was just short of the end
                    if (lastProgressPosition > 0 && lastProgressDuration > 0 && lastProgressPosition < lastProgressDuration && (lastProgressDuration - lastProgressPosition) < FINAL_PROGRESS_THRESHOLD_MS) {
                        playerEvents.onNext(PlayerEvents.ProgressChanged(lastProgressDuration, lastProgressDuration))
                    }

                    lastProgressPosition = -1L
                    lastProgressDuration = -1L
                }
            })
            addVideoListener(object: VideoListener {
                override fun onRenderedFirstFrame() {
                    BuzzLog.d(logTag, "onRenderedFirstFrame()")
                    playerEvents.onNext(PlayerEvents.RenderedFirstFrame)
                }
            })
        }
    }

    override fun loadVideoFromUrl(url: String) {
        TODO("not implemented")
    }

    /**
     * Only stores the source; nothing is prepared until play() or prepareIfNotLoaded().
     */
    override fun loadVideoFromTag(tag: String) {
        mediaSource = createMediaSource2(tag)
        this.tag = tag
    }

    /**
     * The ticker is disposed and the player and ads loader are released. All flags and the saved
     * source, tag and progress are reset so init() starts clean. playerEvents is left open.
     */
    override fun release() {
        progressDisposable?.dispose()
        progressDisposable = null
        player?.release()
        player = null
        adsLoader?.setPlayer(null)
        adsLoader?.release()
        adsLoader = null
        surfaceView = null
        started = false
        finished = false
        mediaSource = null
        tag = null
        lastProgressPosition = -1L
        lastProgressDuration = -1L
    }

    /**
     * Does nothing without a stored tag and a live player. stop(true) resets the player to IDLE,
     * which clears started through the listener, so a new StartedStateChanged(true) follows once
     * playback is ready. The source and ads loader are then rebuilt from the tag.
     */
    override fun replay(callbackNeeded: Boolean) {
        tag?.let { tag ->
            player?.let { player ->
                player.stop(true)
                loadVideoFromTag(tag)
                mediaSource?.let { player.prepare(it) }
                player.playWhenReady = true
                if (callbackNeeded) {
                    playerEvents.onNext(PlayerEvents.Replayed)
                }
            }
        }
    }

    override fun setVideoView(textureView: TextureView) {
        player?.setVideoTextureView(textureView)
    }

    /**
     * Preparing only from IDLE keeps repeated play() calls from reloading a source already
     * prepared. Nothing happens if no source is stored.
     */
    override fun prepareIfNotLoaded() {
        if (player?.playbackState == Player.STATE_IDLE) {
            mediaSource?.let { mediaSource ->
                player?.prepare(mediaSource)
            }
        }
    }

    /**
     * The reset leaves the player IDLE but keeps mediaSource, so the next play() prepares it
     * again.
     */
    override fun stop() {
        player?.stop(true)
    }

    override fun play() {
        prepareIfNotLoaded()
        player?.playWhenReady = true
    }

    override fun pause() {
        player?.playWhenReady = false
    }

    /**
     * The interface restricts volume to 0.0 through 1.0.
     */
    override fun setVolume(volume: Float) {
        player?.volume = volume
    }
}
