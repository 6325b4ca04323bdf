// Stand-in for the Dagger-generated factory of ABTestsModule.abTestsManager() (generated code the first commit lacks).
package com.nortafen.m2m.internal.di.modules;

import android.content.SharedPreferences;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ABTestsModule_AbTestsManagerFactory implements Factory<AbTestsManager> {
    private final ABTestsModule module;
    private final Provider<SharedPreferences> localDataProvider;

    private ABTestsModule_AbTestsManagerFactory(ABTestsModule module, Provider<SharedPreferences> localDataProvider) {
        this.module = module;
        this.localDataProvider = localDataProvider;
    }

    @Override
    public AbTestsManager get() {
        // Null passes through here, unlike Dagger, which throws NullPointerException for null from
        // non-@Nullable @Provides.
        return module.abTestsManager(localDataProvider.get());
    }

    public static ABTestsModule_AbTestsManagerFactory create(ABTestsModule module, Provider<SharedPreferences> localDataProvider) {
        return new ABTestsModule_AbTestsManagerFactory(module, localDataProvider);
    }
}
