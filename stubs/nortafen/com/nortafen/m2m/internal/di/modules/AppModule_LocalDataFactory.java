// Stand-in for the Dagger-generated factory of AppModule.localData() (generated code the first commit lacks).
package com.nortafen.m2m.internal.di.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;

public final class AppModule_LocalDataFactory implements Factory<SharedPreferences> {
    private final AppModule module;

    private AppModule_LocalDataFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public SharedPreferences get() {
        // Null passes through in this stub, unlike Dagger's generated factory, which throws when a
        // non-@Nullable @Provides method returns null.
        return module.localData();
    }

    public static AppModule_LocalDataFactory create(AppModule module) {
        return new AppModule_LocalDataFactory(module);
    }
}
