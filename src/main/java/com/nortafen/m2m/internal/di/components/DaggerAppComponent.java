/*
 * Implements AppComponent by building a graph of cached providers from the three modules. It then
 * copies their objects into the @Inject fields of whatever instance a caller passes to inject.
 * Builder collects the modules, requiring AppModule and creating default AnalyticsModule and
 * ABTestsModule when they are omitted. The private constructor then runs initialize, which wires
 * the providers in dependency order. Each public inject delegates to a private helper that calls
 * the target's MembersInjector once per field, so objects are built on first request and reused
 * for the component's lifetime.
 */
package com.nortafen.m2m.internal.di.components;

import com.nortafen.m2m.internal.actions.ConfigActionHandler;
import com.nortafen.m2m.internal.actions.ConfigActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.DecisionActionHandler;
import com.nortafen.m2m.internal.actions.DecisionActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.PublisherPushActionHandler;
import com.nortafen.m2m.internal.actions.PublisherPushActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.QueueInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.QueueInterstitialActionHandler_MembersInjector;
import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies_MembersInjector;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies_MembersInjector;
import com.nortafen.m2m.internal.di.modules.ABTestsModule;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestLocationNotifyNetTaskFactory;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestsConfigManagerFactory;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestsManagerFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsManagerFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_YandexMetricaAnalyticsProviderFactory;
import com.nortafen.m2m.internal.di.modules.AppModule;
import com.nortafen.m2m.internal.di.modules.AppModule_AppContextFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_ConnectivityUtilsFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_DebugUtilsFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_LocalDataFactory;
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler;
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver_MembersInjector;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.geofence.LocationManager_MembersInjector;
import com.nortafen.m2m.internal.geofence.LocationUpdatedHandler;
import com.nortafen.m2m.internal.geofence.LocationUpdatedHandler_MembersInjector;
import com.nortafen.m2m.internal.services.NotificationActionService;
import com.nortafen.m2m.internal.services.NotificationActionService_MembersInjector;
import com.nortafen.m2m.internal.webview.M2MWebView;
import com.nortafen.m2m.internal.webview.M2MWebViewClient;
import com.nortafen.m2m.internal.webview.M2MWebViewClient_MembersInjector;
import com.nortafen.m2m.internal.webview.M2MWebView_MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  private final DaggerAppComponent appComponent = this;

  // Raw Provider fields, each assigned once in initialize and wrapped in DoubleCheck, so every get
  // after the first returns the same object.
  private Provider appContextProvider;

  private Provider localDataProvider;

  private Provider connectivityUtilsProvider;

  private Provider debugUtilsProvider;

  private Provider yandexMetricaAnalyticsProvider;

  private Provider abTestsManagerProvider;

  // The inject helpers call get on this typed provider and on the two below it; the first get runs
  // the module method and each later get returns the cached result.
  private Provider<Analytics> analyticsProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  private Provider<AbTestsConfigManager> abTestsConfigManagerProvider;

  // Not resolved in any helper: injectGeofencingBroadcastReceiver hands this provider itself to
  // the receiver, so the task is built only when the receiver calls get.
  private Provider abTestLocationNotifyNetTaskProvider;

  // Private so instances come only from Builder.build, which has already ensured all three modules
  // are non-null before initialize runs.
  private DaggerAppComponent(AppModule appModuleParam, AnalyticsModule analyticsModuleParam,
      ABTestsModule aBTestsModuleParam) {
    initialize(appModuleParam, analyticsModuleParam, aBTestsModuleParam);
  }

  // Starts the only creation path; ComponentManager calls this with appModule set and the other
  // two modules left to their defaults.
  public static Builder builder() {
    return new Builder();
  }

  // Order matters, because each provider is created from providers assigned on earlier lines.
  // Moving a line below one of its consumers would pass a still-null field into a factory. For
  // example, analyticsProvider needs yandexMetricaAnalyticsProvider and abTestsManagerProvider,
  // and both are assigned before it. Creating these providers builds no objects; module methods
  // run only on the first get.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final AnalyticsModule analyticsModuleParam,
      final ABTestsModule aBTestsModuleParam) {
    // AppModule bindings come first because the analytics and A/B test factories below take them
    // as inputs; DoubleCheck computes each value at most once, under a lock.
    this.appContextProvider = DoubleCheck.provider(AppModule_AppContextFactory.create(appModuleParam));
    this.localDataProvider = DoubleCheck.provider(AppModule_LocalDataFactory.create(appModuleParam));
    this.connectivityUtilsProvider = DoubleCheck.provider(AppModule_ConnectivityUtilsFactory.create(appModuleParam));
    this.debugUtilsProvider = DoubleCheck.provider(AppModule_DebugUtilsFactory.create(appModuleParam));
    // Receives four AppModule providers rather than their values, so context, local data,
    // connectivity and debug utilities are built only when this provider is first read.
    this.yandexMetricaAnalyticsProvider = DoubleCheck.provider(AnalyticsModule_YandexMetricaAnalyticsProviderFactory.create(analyticsModuleParam, appContextProvider, localDataProvider, connectivityUtilsProvider, debugUtilsProvider));
    // Depends only on local data; analyticsProvider, abTestsConfigManagerProvider and
    // abTestLocationNotifyNetTaskProvider all reuse this one cached manager.
    this.abTestsManagerProvider = DoubleCheck.provider(ABTestsModule_AbTestsManagerFactory.create(aBTestsModuleParam, localDataProvider));
    this.analyticsProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsFactory.create(analyticsModuleParam, yandexMetricaAnalyticsProvider, abTestsManagerProvider));
    // Read by every inject helper except injectConfigActionHandler. Its first get pulls the whole
    // chain: analytics, then the analytics provider binding and the A/B tests manager, then the
    // AppModule values.
    this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsManagerFactory.create(analyticsModuleParam, analyticsProvider, localDataProvider));
    this.abTestsConfigManagerProvider = DoubleCheck.provider(ABTestsModule_AbTestsConfigManagerFactory.create(aBTestsModuleParam, abTestsManagerProvider));
    // Assigned last because it needs three providers set above, among them analyticsProvider.
    this.abTestLocationNotifyNetTaskProvider = DoubleCheck.provider(ABTestsModule_AbTestLocationNotifyNetTaskFactory.create(aBTestsModuleParam, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider));
  }

  // Each public inject forwards to a private helper that returns the same instance it received;
  // the return value is dropped here.
  @Override
  public void inject(DecisionActionHandler decisionActionHandler) {
    injectDecisionActionHandler(decisionActionHandler);
  }

  @Override
  public void inject(ConfigActionHandler configActionHandler) {
    injectConfigActionHandler(configActionHandler);
  }

  @Override
  public void inject(DisplayInterstitialActionHandler displayInterstitialActionHandler) {
    injectDisplayInterstitialActionHandler(displayInterstitialActionHandler);
  }

  @Override
  public void inject(GeofencingBroadcastReceiver geofencingBroadcastReceiver) {
    injectGeofencingBroadcastReceiver(geofencingBroadcastReceiver);
  }

  @Override
  public void inject(LocalPushActionHandler localPushActionHandler) {
    injectLocalPushActionHandler(localPushActionHandler);
  }

  @Override
  public void inject(PublisherPushActionHandler publisherPushActionHandler) {
    injectPublisherPushActionHandler(publisherPushActionHandler);
  }

  @Override
  public void inject(QueueInterstitialActionHandler queueInterstitialActionHandler) {
    injectQueueInterstitialActionHandler(queueInterstitialActionHandler);
  }

  @Override
  public void inject(M2MServiceUtilDependencies m2mServiceUtilDependencies) {
    injectM2MServiceUtilDependencies(m2mServiceUtilDependencies);
  }

  @Override
  public void inject(LocationManager locationManager) {
    injectLocationManager(locationManager);
  }

  @Override
  public void inject(M2MBeaconMonitorDependencies m2mBeaconMonitorDependencies) {
    injectM2MBeaconMonitorDependencies(m2mBeaconMonitorDependencies);
  }

  @Override
  public void inject(NotificationActionService notificationActionService) {
    injectNotificationActionService(notificationActionService);
  }

  @Override
  public void inject(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver locationBroadcastReceiver) {
    injectLocationBroadcastReceiver(locationBroadcastReceiver);
  }

  @Override
  public void inject(LocationUpdatedHandler locationUpdatedHandler) {
    injectLocationUpdatedHandler(locationUpdatedHandler);
  }

  @Override
  public void inject(M2MWebView m2MWebView) {
    injectM2MWebView(m2MWebView);
  }

  @Override
  public void inject(M2MWebViewClient m2MWebViewClient) {
    injectM2MWebViewClient(m2MWebViewClient);
  }

  // The only helper that injects Analytics itself instead of AnalyticsManager.
  private ConfigActionHandler injectConfigActionHandler(ConfigActionHandler instance) {
    ConfigActionHandler_MembersInjector.injectAnalytics(instance, analyticsProvider.get());
    return instance;
  }

  // All helpers that call analyticsManagerProvider.get hand out one shared AnalyticsManager, so
  // state it holds is seen by every injected target.
  private DecisionActionHandler injectDecisionActionHandler(DecisionActionHandler instance) {
    DecisionActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private DisplayInterstitialActionHandler injectDisplayInterstitialActionHandler(
      DisplayInterstitialActionHandler instance) {
    DisplayInterstitialActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  // Resolves the analytics manager now but passes the location notify task only as a provider,
  // leaving its creation to the receiver.
  private GeofencingBroadcastReceiver injectGeofencingBroadcastReceiver(
      GeofencingBroadcastReceiver instance) {
    GeofencingBroadcastReceiver_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    GeofencingBroadcastReceiver_MembersInjector.injectAbTestLocationNotifyNetTaskProvider(instance, abTestLocationNotifyNetTaskProvider);
    return instance;
  }

  private LocalPushActionHandler injectLocalPushActionHandler(LocalPushActionHandler instance) {
    LocalPushActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private PublisherPushActionHandler injectPublisherPushActionHandler(
      PublisherPushActionHandler instance) {
    PublisherPushActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private QueueInterstitialActionHandler injectQueueInterstitialActionHandler(
      QueueInterstitialActionHandler instance) {
    QueueInterstitialActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private M2MServiceUtilDependencies injectM2MServiceUtilDependencies(
      M2MServiceUtilDependencies instance) {
    M2MServiceUtilDependencies_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private LocationManager injectLocationManager(LocationManager instance) {
    LocationManager_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  // The only helper that fills two resolved fields; the first get of the config manager also
  // builds the A/B tests manager it is created from.
  private M2MBeaconMonitorDependencies injectM2MBeaconMonitorDependencies(
      M2MBeaconMonitorDependencies instance) {
    M2MBeaconMonitorDependencies_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    M2MBeaconMonitorDependencies_MembersInjector.injectAbTestsConfigManager(instance, abTestsConfigManagerProvider.get());
    return instance;
  }

  private NotificationActionService injectNotificationActionService(
      NotificationActionService instance) {
    NotificationActionService_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  // Targets the nested receiver class; its injector is named after both the outer and the inner
  // class.
  private FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver injectLocationBroadcastReceiver(
      FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance) {
    FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private LocationUpdatedHandler injectLocationUpdatedHandler(LocationUpdatedHandler instance) {
    LocationUpdatedHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  // The web view and its client, injected separately below, receive the same AnalyticsManager
  // instance.
  private M2MWebView injectM2MWebView(M2MWebView instance) {
    M2MWebView_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  private M2MWebViewClient injectM2MWebViewClient(M2MWebViewClient instance) {
    M2MWebViewClient_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  // Collects module instances; each setter rejects null through Preconditions.checkNotNull, so
  // passing null fails at once instead of falling back to a default in build.
  public static final class Builder {
    private AppModule appModule;

    private AnalyticsModule analyticsModule;

    private ABTestsModule aBTestsModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    public Builder aBTestsModule(ABTestsModule aBTestsModule) {
      this.aBTestsModule = Preconditions.checkNotNull(aBTestsModule);
      return this;
    }

    /**
     * AppModule is required, and checkBuilderRequirement throws IllegalStateException if it was
     * never set. The other two modules are created with no arguments when omitted, which is the
     * path ComponentManager takes.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (aBTestsModule == null) {
        this.aBTestsModule = new ABTestsModule();
      }
      // Calling build twice returns two independent components with separate caches, so shared
      // instances hold only within one component.
      return new DaggerAppComponent(appModule, analyticsModule, aBTestsModule);
    }
  }
}
