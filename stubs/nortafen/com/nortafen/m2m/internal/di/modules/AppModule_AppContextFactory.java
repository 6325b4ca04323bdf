// Stand-in for the Dagger-generated factory of AppModule.appContext() (generated code the first commit lacks).
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import dagger.internal.Factory;

public final class AppModule_AppContextFactory implements Factory<Context> {
    private final AppModule module;

    private AppModule_AppContextFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        // Unlike Dagger, null passes unchecked.
        return module.appContext();
    }

    public static AppModule_AppContextFactory create(AppModule module) {
        return new AppModule_AppContextFactory(module);
    }
}
