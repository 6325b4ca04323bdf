/*
 * Writes the player, store and landing caller into the matching fields of VideoLandingActivity.
 * injectMembers pulls one value from each held provider and assigns it through three static
 * setters. The component calls those setters directly with ready values instead. Each setter
 * overwrites whatever the field held before.
 */
package com.zenvitec.buzzvideo.landing;

import com.zenvitec.buzzvideo.player.VideoPlayer;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;
import com.zenvitec.buzzvideo.redux.Store;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class VideoLandingActivity_MembersInjector implements MembersInjector<VideoLandingActivity> {
  private final Provider<VideoPlayer> playerProvider;

  private final Provider<Store<BuzzVideoAppState>> storeProvider;

  private final Provider<VideoLandingCaller<BuzzVideoAppState>> videoLandingCallerProvider;

  /**
   * Only stores the providers, and nothing is fetched until injectMembers runs.
   */
  public VideoLandingActivity_MembersInjector(Provider<VideoPlayer> playerProvider,
      Provider<Store<BuzzVideoAppState>> storeProvider,
      Provider<VideoLandingCaller<BuzzVideoAppState>> videoLandingCallerProvider) {
    this.playerProvider = playerProvider;
    this.storeProvider = storeProvider;
    this.videoLandingCallerProvider = videoLandingCallerProvider;
  }

  public static MembersInjector<VideoLandingActivity> create(
      Provider<VideoPlayer> playerProvider, Provider<Store<BuzzVideoAppState>> storeProvider,
      Provider<VideoLandingCaller<BuzzVideoAppState>> videoLandingCallerProvider) {
    return new VideoLandingActivity_MembersInjector(playerProvider, storeProvider, videoLandingCallerProvider);
  }

  @Override
  public void injectMembers(VideoLandingActivity instance) {
    // Each get runs at injection time, so a memoized provider yields a shared instance and an
    // unscoped one yields a new instance.
    injectPlayer(instance, playerProvider.get());
    injectStore(instance, storeProvider.get());
    injectVideoLandingCaller(instance, videoLandingCallerProvider.get());
  }

  /**
   * The annotation records which activity field this setter writes.
   */
  @InjectedFieldSignature("com.zenvitec.buzzvideo.landing.VideoLandingActivity.player")
  public static void injectPlayer(VideoLandingActivity instance, VideoPlayer player) {
    instance.player = player;
  }

  @InjectedFieldSignature("com.zenvitec.buzzvideo.landing.VideoLandingActivity.store")
  public static void injectStore(VideoLandingActivity instance, Store<BuzzVideoAppState> store) {
    instance.store = store;
  }

  /**
   * Assigns whatever it is given, null included, because nothing here checks the value.
   */
  @InjectedFieldSignature("com.zenvitec.buzzvideo.landing.VideoLandingActivity.videoLandingCaller")
  public static void injectVideoLandingCaller(VideoLandingActivity instance,
      VideoLandingCaller<BuzzVideoAppState> videoLandingCaller) {
    instance.videoLandingCaller = videoLandingCaller;
  }
}
