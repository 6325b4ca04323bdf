/*
 * Declares the object graph that ComponentManager builds and caches, made from AppModule,
 * AnalyticsModule and ABTestsModule. Callers never obtain objects from it directly. Instead, each
 * class constructs itself and then passes itself to the matching inject overload, which fills its
 * @Inject fields. DaggerAppComponent is the implementation, and its Builder creates it.
 */
package com.nortafen.m2m.internal.di.components;

import com.nortafen.m2m.internal.actions.ConfigActionHandler;
import com.nortafen.m2m.internal.actions.DecisionActionHandler;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.actions.PublisherPushActionHandler;
import com.nortafen.m2m.internal.actions.QueueInterstitialActionHandler;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies;
import com.nortafen.m2m.internal.di.modules.ABTestsModule;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule;
import com.nortafen.m2m.internal.di.modules.AppModule;
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.geofence.LocationUpdatedHandler;
import com.nortafen.m2m.internal.services.NotificationActionService;
import com.nortafen.m2m.internal.webview.M2MWebView;
import com.nortafen.m2m.internal.webview.M2MWebViewClient;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = { AppModule.class, AnalyticsModule.class, ABTestsModule.class})
public interface AppComponent {

    // Each overload works on an existing object and creates nothing, so a field is still null if
    // the target is used before this call.
    void inject(DecisionActionHandler decisionActionHandler);

    void inject(ConfigActionHandler configActionHandler);

    void inject(DisplayInterstitialActionHandler displayInterstitialActionHandler);

    // This receiver gets one dependency as a Provider rather than a ready object, so creating that
    // object waits until the receiver asks for it.
    void inject(GeofencingBroadcastReceiver geofencingBroadcastReceiver);

    void inject(LocalPushActionHandler localPushActionHandler);

    void inject(PublisherPushActionHandler publisherPushActionHandler);

    void inject(QueueInterstitialActionHandler queueInterstitialActionHandler);

    void inject(M2MServiceUtilDependencies m2mServiceUtilDependencies);

    void inject(LocationManager locationManager);

    void inject(M2MBeaconMonitorDependencies m2mBeaconMonitorDependencies);

    void inject(NotificationActionService notificationActionService);

    // Targets the nested receiver type, so the enclosing FusedApiLocationUpdateRegHandler itself
    // gets no injection from here.
    void inject(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver locationBroadcastReceiver);

    void inject(LocationUpdatedHandler locationUpdatedHandler);

    void inject(M2MWebView m2MWebView);

    void inject(M2MWebViewClient m2MWebViewClient);
}
