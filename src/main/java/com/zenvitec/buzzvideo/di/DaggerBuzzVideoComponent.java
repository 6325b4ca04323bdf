/*
 * Builds the object graph behind the video view and the landing activity and injects it into them.
 * The nested Factory null-checks the caller's collaborators. The constructor keeps the landing
 * caller and passes everything to initialize. initialize wraps each input in a Provider and chains
 * those into middleware providers, then into a set of eleven middlewares, and finally into one
 * Store. The player and the store are memoized with DoubleCheck, so every inject call on one
 * component receives the same player and the same store. The inject methods only read providers,
 * so they depend on initialize having run inside the constructor.
 */
package com.zenvitec.buzzvideo.di;

import android.content.Context;

import com.zenvitec.buzzvideo.BuzzVideoView;
import com.zenvitec.buzzvideo.BuzzVideoView_MembersInjector;
import com.zenvitec.buzzvideo.CustomOverlayProvider;
import com.zenvitec.buzzvideo.VideoClickChecker;
import com.zenvitec.buzzvideo.VideoEventListener;
import com.zenvitec.buzzvideo.VideoRewardEventListener;
import com.zenvitec.buzzvideo.auth.VideoAuthManager;
import com.zenvitec.buzzvideo.domain.LandingBrowserUsecase;
import com.zenvitec.buzzvideo.domain.RequestClickAndFetchVideoItemUsecase;
import com.zenvitec.buzzvideo.domain.RequestEventUrlsUsecase;
import com.zenvitec.buzzvideo.domain.RequestRewardPostbackUsecase;
import com.zenvitec.buzzvideo.landing.VideoLandingActivity;
import com.zenvitec.buzzvideo.landing.VideoLandingActivity_MembersInjector;
import com.zenvitec.buzzvideo.landing.VideoLandingCaller;
import com.zenvitec.buzzvideo.middlewares.AudioFocusMiddleware;
import com.zenvitec.buzzvideo.middlewares.AudioFocusMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.BackMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.BenefitControllerMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.CallingStateMiddleware;
import com.zenvitec.buzzvideo.middlewares.CallingStateMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.ErrorHandlerMiddleware;
import com.zenvitec.buzzvideo.middlewares.ErrorHandlerMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.EventCallbackMiddleware;
import com.zenvitec.buzzvideo.middlewares.EventCallbackMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.LandingFullscreenMiddleware;
import com.zenvitec.buzzvideo.middlewares.LandingFullscreenMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.PlayerMiddleware;
import com.zenvitec.buzzvideo.middlewares.PlayerMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.RewardMiddleware;
import com.zenvitec.buzzvideo.middlewares.RewardMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.TrackerMiddleware;
import com.zenvitec.buzzvideo.middlewares.TrackerMiddleware_Factory;
import com.zenvitec.buzzvideo.middlewares.VideoLoaderMiddleware;
import com.zenvitec.buzzvideo.middlewares.VideoLoaderMiddleware_Factory;
import com.zenvitec.buzzvideo.player.VideoPlayer;
import com.zenvitec.buzzvideo.player.exo.ExoVideoPlayer;
import com.zenvitec.buzzvideo.redux.BuzzVideoAppState;
import com.zenvitec.buzzvideo.redux.Middleware;
import com.zenvitec.buzzvideo.redux.Store;
import com.zenvitec.buzzvideo.util.AudioFocusChecker_Factory;
import com.zenvitec.buzzvideo.util.AutoPlayChecker;
import com.zenvitec.buzzvideo.util.AutoPlayChecker_Factory;
import com.zenvitec.buzzvideo.util.CallingStateChecker_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import java.util.Set;

import javax.inject.Provider;

/**
 * Needed because initialize casts several providers to the raw Provider type when building the
 * middleware set and the store.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerBuzzVideoComponent implements BuzzVideoComponent {
  // Kept as a plain field because injectVideoLandingActivity hands it over directly, without a
  // Provider.
  private final VideoLandingCaller<BuzzVideoAppState> videoLandingCaller;

  // One context provider is shared by the player, the audio-focus and calling-state checkers and
  // several middleware factories.
  private Provider<Context> contextProvider;

  // Memoized, so PlayerMiddleware, the store factory, BuzzVideoView and VideoLandingActivity all
  // share one VideoPlayer per component.
  private Provider<VideoPlayer> playerProvider;

  private Provider<VideoClickChecker> clickCheckerProvider;

  private Provider<VideoAuthManager> authManagerProvider;

  private Provider<PlayerMiddleware<BuzzVideoAppState>> playerMiddlewareProvider;

  private Provider<RequestRewardPostbackUsecase> rewardPostbackUsecaseProvider;

  private Provider<RewardMiddleware<BuzzVideoAppState>> rewardMiddlewareProvider;

  private Provider<RequestClickAndFetchVideoItemUsecase> fetchVideoItemUsecaseProvider;

  private Provider<VideoLoaderMiddleware<BuzzVideoAppState>> videoLoaderMiddlewareProvider;

  private Provider<TrackerMiddleware<BuzzVideoAppState>> trackerMiddlewareProvider;

  private Provider<LandingBrowserUsecase> landingBrowserUsecaseProvider;

  private Provider<LandingFullscreenMiddleware> landingFullscreenMiddlewareProvider;

  private Provider<AudioFocusMiddleware<BuzzVideoAppState>> audioFocusMiddlewareProvider;

  private Provider<CallingStateMiddleware<BuzzVideoAppState>> callingStateMiddlewareProvider;

  private Provider<EventCallbackMiddleware<BuzzVideoAppState>> eventCallbackMiddlewareProvider;

  private Provider<ErrorHandlerMiddleware<BuzzVideoAppState>> errorHandlerMiddlewareProvider;

  // Holds the eleven middleware providers that feed the store.
  private Provider<Set<Middleware<BuzzVideoAppState>>> middlewaresProvider;

  private Provider<BuzzVideoAppState> appStateProvider;

  // Memoized, so the view and the activity dispatch to the same Store instance.
  private Provider<Store<BuzzVideoAppState>> storeProvider;

  // Private, so it is reached only through Factory, which has already rejected null for every
  // argument except the overlay provider.
  private DaggerBuzzVideoComponent(Context context, BuzzVideoAppState appState,
      RequestRewardPostbackUsecase rewardPostbackUsecase,
      RequestClickAndFetchVideoItemUsecase fetchVideoItemUsecase,
      RequestEventUrlsUsecase eventUrlsUsecase, LandingBrowserUsecase landingBrowserUsecase,
      CustomOverlayProvider<BuzzVideoAppState> appStateCustomOverlayProvider,
      VideoClickChecker clickChecker, VideoAuthManager videoAuthManager,
      ExoVideoPlayer.AdViewProvider adViewProvider,
      VideoLandingCaller<BuzzVideoAppState> videoLandingCaller,
      VideoEventListener videoEventListener, VideoRewardEventListener videoRewardEventListener) {
    this.videoLandingCaller = videoLandingCaller;

    // The landing caller is also wrapped inside initialize for the landing middleware, separately
    // from the field set just above.
    initialize(context, appState, rewardPostbackUsecase, fetchVideoItemUsecase, eventUrlsUsecase, landingBrowserUsecase, appStateCustomOverlayProvider, clickChecker, videoAuthManager, adViewProvider, videoLandingCaller, videoEventListener, videoRewardEventListener);

  }

  // Entry point: callers get a Factory and pass all thirteen collaborators to create.
  public static BuzzVideoComponent.Factory factory() {
    return new Factory();
  }

  // Order matters: each factory captures the provider references it is given at create time, so
  // every provider must be assigned before any line that uses it. Moving a line below its first
  // use would hand a null provider to that factory.
  @SuppressWarnings("unchecked")
  private void initialize(final Context context, final BuzzVideoAppState appState,
      final RequestRewardPostbackUsecase rewardPostbackUsecase,
      final RequestClickAndFetchVideoItemUsecase fetchVideoItemUsecase,
      final RequestEventUrlsUsecase eventUrlsUsecase,
      final LandingBrowserUsecase landingBrowserUsecase,
      final CustomOverlayProvider<BuzzVideoAppState> appStateCustomOverlayProvider,
      final VideoClickChecker clickChecker, final VideoAuthManager videoAuthManager,
      final ExoVideoPlayer.AdViewProvider adViewProvider,
      final VideoLandingCaller<BuzzVideoAppState> videoLandingCaller,
      final VideoEventListener videoEventListener,
      final VideoRewardEventListener videoRewardEventListener) {
    // InstanceFactory returns the same wrapped object on every get and rejects null at create
    // time.
    this.contextProvider = InstanceFactory.create(context);
    // The first get builds the player from the context and the ad view provider, and later gets
    // return that same instance.
    this.playerProvider = DoubleCheck.provider(BuzzVideoModule_ProvidesPlayerFactory.create(contextProvider, InstanceFactory.create(adViewProvider)));
    this.clickCheckerProvider = InstanceFactory.<VideoClickChecker>create(clickChecker);
    this.authManagerProvider = InstanceFactory.<VideoAuthManager>create(videoAuthManager);
    // The AutoPlayChecker made here for the middleware is a different instance from the one
    // injectBuzzVideoView constructs for the view.
    this.playerMiddlewareProvider = PlayerMiddleware_Factory.create(contextProvider, playerProvider, clickCheckerProvider, authManagerProvider, AutoPlayChecker_Factory.create());
    this.rewardPostbackUsecaseProvider = InstanceFactory.<RequestRewardPostbackUsecase>create(rewardPostbackUsecase);
    // The reward listener is wrapped inline because only this middleware needs it.
    this.rewardMiddlewareProvider = RewardMiddleware_Factory.create(contextProvider, rewardPostbackUsecaseProvider, InstanceFactory.<VideoRewardEventListener>create(videoRewardEventListener));
    this.fetchVideoItemUsecaseProvider = InstanceFactory.<RequestClickAndFetchVideoItemUsecase>create(fetchVideoItemUsecase);
    this.videoLoaderMiddlewareProvider = VideoLoaderMiddleware_Factory.create(contextProvider, fetchVideoItemUsecaseProvider, authManagerProvider);
    this.trackerMiddlewareProvider = TrackerMiddleware_Factory.create(InstanceFactory.<RequestEventUrlsUsecase>create(eventUrlsUsecase));
    this.landingBrowserUsecaseProvider = InstanceFactory.<LandingBrowserUsecase>create(landingBrowserUsecase);
    // Shares the fetch use case, click checker and auth manager with the player and loader
    // middlewares, so all of them act on the same collaborators.
    this.landingFullscreenMiddlewareProvider = LandingFullscreenMiddleware_Factory.create(contextProvider, fetchVideoItemUsecaseProvider, landingBrowserUsecaseProvider, InstanceFactory.<VideoLandingCaller<BuzzVideoAppState>>create(videoLandingCaller), clickCheckerProvider, authManagerProvider);
    // The audio-focus and calling-state checkers are each built from the context and used only by
    // their own middleware.
    this.audioFocusMiddlewareProvider = AudioFocusMiddleware_Factory.create(AudioFocusChecker_Factory.create(contextProvider));
    this.callingStateMiddlewareProvider = CallingStateMiddleware_Factory.create(CallingStateChecker_Factory.create(contextProvider));
    this.eventCallbackMiddlewareProvider = EventCallbackMiddleware_Factory.create(InstanceFactory.<VideoEventListener>create(videoEventListener));
    this.errorHandlerMiddlewareProvider = ErrorHandlerMiddleware_Factory.create(contextProvider);
    // builder(11, 0) declares 11 single-element providers and 0 collection providers, and the
    // count matches the eleven addProvider calls that follow. If a middleware is added or removed,
    // the first number must change with it. The raw casts let providers whose generic types differ
    // go into one Set of Middleware.
    this.middlewaresProvider = SetFactory.<Middleware<BuzzVideoAppState>>builder(11, 0).addProvider(playerMiddlewareProvider).addProvider(rewardMiddlewareProvider).addProvider(videoLoaderMiddlewareProvider).addProvider(trackerMiddlewareProvider).addProvider((Provider) landingFullscreenMiddlewareProvider).addProvider((Provider) BenefitControllerMiddleware_Factory.<BuzzVideoAppState>create()).addProvider((Provider) audioFocusMiddlewareProvider).addProvider((Provider) callingStateMiddlewareProvider).addProvider((Provider) eventCallbackMiddlewareProvider).addProvider((Provider) errorHandlerMiddlewareProvider).addProvider((Provider) BackMiddleware_Factory.<BuzzVideoAppState>create()).build();
    this.appStateProvider = InstanceFactory.<BuzzVideoAppState>create(appState);
    // createNullable is used only for the overlay provider, which matches Factory leaving that
    // argument unchecked, so the store may receive null there.
    this.storeProvider = DoubleCheck.provider(BuzzVideoModule_ProvidesStoreFactory.create(playerProvider, (Provider) middlewaresProvider, (Provider) appStateProvider, (Provider) InstanceFactory.createNullable(appStateCustomOverlayProvider)));
  }

  @Override
  public void inject(BuzzVideoView buzzVideoView) {
    injectBuzzVideoView(buzzVideoView);
  }

  @Override
  public void inject(VideoLandingActivity videoLandingActivity) {
    injectVideoLandingActivity(videoLandingActivity);
  }

  // The store is fetched before the player. Because the store factory consumes the memoized
  // playerProvider, the later player get returns the instance the store already holds. Each call
  // constructs a new AutoPlayChecker.
  private BuzzVideoView injectBuzzVideoView(BuzzVideoView instance) {
    BuzzVideoView_MembersInjector.injectStore(instance, storeProvider.get());
    BuzzVideoView_MembersInjector.injectPlayer(instance, playerProvider.get());
    BuzzVideoView_MembersInjector.injectAutoPlayChecker(instance, new AutoPlayChecker());
    return instance;
  }

  // The landing caller comes straight from the field. Player and store are the same memoized
  // instances the view receives.
  private VideoLandingActivity injectVideoLandingActivity(VideoLandingActivity instance) {
    VideoLandingActivity_MembersInjector.injectPlayer(instance, playerProvider.get());
    VideoLandingActivity_MembersInjector.injectStore(instance, storeProvider.get());
    VideoLandingActivity_MembersInjector.injectVideoLandingCaller(instance, videoLandingCaller);
    return instance;
  }

  // Checks twelve of the thirteen arguments. appStateCustomOverlayProvider is left unchecked and
  // may be null.
  private static final class Factory implements BuzzVideoComponent.Factory {
    @Override
    public BuzzVideoComponent create(Context context, BuzzVideoAppState appState,
        RequestRewardPostbackUsecase rewardPostbackUsecase,
        RequestClickAndFetchVideoItemUsecase fetchVideoItemUsecase,
        RequestEventUrlsUsecase eventUrlsUsecase, LandingBrowserUsecase landingBrowserUsecase,
        CustomOverlayProvider<BuzzVideoAppState> appStateCustomOverlayProvider,
        VideoClickChecker clickChecker, VideoAuthManager videoAuthManager,
        ExoVideoPlayer.AdViewProvider adViewProvider,
        VideoLandingCaller<BuzzVideoAppState> videoLandingCaller,
        VideoEventListener videoEventListener, VideoRewardEventListener videoRewardEventListener) {
      // Each check throws NullPointerException before any provider is built, so a bad argument
      // fails at create rather than on the first inject.
      Preconditions.checkNotNull(context);
      Preconditions.checkNotNull(appState);
      Preconditions.checkNotNull(rewardPostbackUsecase);
      Preconditions.checkNotNull(fetchVideoItemUsecase);
      Preconditions.checkNotNull(eventUrlsUsecase);
      Preconditions.checkNotNull(landingBrowserUsecase);
      Preconditions.checkNotNull(clickChecker);
      Preconditions.checkNotNull(videoAuthManager);
      Preconditions.checkNotNull(adViewProvider);
      Preconditions.checkNotNull(videoLandingCaller);
      Preconditions.checkNotNull(videoEventListener);
      Preconditions.checkNotNull(videoRewardEventListener);
      return new DaggerBuzzVideoComponent(context, appState, rewardPostbackUsecase, fetchVideoItemUsecase, eventUrlsUsecase, landingBrowserUsecase, appStateCustomOverlayProvider, clickChecker, videoAuthManager, adViewProvider, videoLandingCaller, videoEventListener, videoRewardEventListener);
    }
  }
}
