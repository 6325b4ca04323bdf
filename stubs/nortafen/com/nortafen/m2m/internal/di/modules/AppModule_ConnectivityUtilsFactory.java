// Stand-in for the Dagger-generated factory of AppModule.connectivityUtils() (generated code the first commit lacks).
package com.nortafen.m2m.internal.di.modules;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

public final class AppModule_ConnectivityUtilsFactory implements Factory<ConnectivityManager> {
    private final AppModule module;

    private AppModule_ConnectivityUtilsFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public ConnectivityManager get() {
        // A null from connectivityUtils() passes through; Dagger's generated factory throws
        // instead.
        return module.connectivityUtils();
    }

    public static AppModule_ConnectivityUtilsFactory create(AppModule module) {
        return new AppModule_ConnectivityUtilsFactory(module);
    }
}
