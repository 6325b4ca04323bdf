// Stand-in for the Dagger-generated factory of AppModule.debugUtils() (generated code the first commit lacks).
package com.nortafen.m2m.internal.di.modules;

import dagger.internal.Factory;

public final class AppModule_DebugUtilsFactory implements Factory<Boolean> {
    private final AppModule module;

    private AppModule_DebugUtilsFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Boolean get() {
        return module.debugUtils();
    }

    public static AppModule_DebugUtilsFactory create(AppModule module) {
        return new AppModule_DebugUtilsFactory(module);
    }
}
