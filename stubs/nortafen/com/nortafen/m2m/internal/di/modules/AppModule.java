// Stand-in for the M2M SDK's Dagger module of application objects: the application context, the SDK's local
// data (its preferences), the connectivity service and whether the app is debuggable.
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    @Singleton
    Context appContext() {
        return context;
    }

    @Provides
    @Singleton
    SharedPreferences localData() {
        return context.getSharedPreferences("m2m_local_data", Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    ConnectivityManager connectivityUtils() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    Boolean debugUtils() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
