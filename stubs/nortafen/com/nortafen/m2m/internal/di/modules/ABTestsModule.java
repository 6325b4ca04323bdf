// Stand-in for the M2M SDK's Dagger module of A/B test objects.
package com.nortafen.m2m.internal.di.modules;

import android.content.SharedPreferences;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.network.AbTestLocationNotifyNetTask;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class ABTestsModule {

    @Provides
    @Singleton
    AbTestsManager abTestsManager(SharedPreferences localData) {
        return new AbTestsManager(localData);
    }

    @Provides
    @Singleton
    AbTestsConfigManager abTestsConfigManager(AbTestsManager abTestsManager) {
        return new AbTestsConfigManager(abTestsManager);
    }

    @Provides
    @Singleton
    AbTestLocationNotifyNetTask abTestLocationNotifyNetTask(AbTestsManager abTestsManager,
                                                            AbTestsConfigManager abTestsConfigManager, Analytics analytics) {
        return new AbTestLocationNotifyNetTask(abTestsManager, abTestsConfigManager, analytics);
    }
}
