/*
 * Keeps one application-wide AppComponent in the static instance. The Context overload builds it
 * on first call and returns the cached one after that. clearAppComponent drops it, so the next
 * Context call builds a fresh one.
 */
package com.nortafen.m2m.internal.di;

import android.content.Context;

import com.nortafen.m2m.internal.di.components.AppComponent;
import com.nortafen.m2m.internal.di.components.DaggerAppComponent;
import com.nortafen.m2m.internal.di.modules.AppModule;

public class ComponentManager {
    public static ComponentManager instance = new ComponentManager();

    private AppComponent appComponent;

    public AppComponent getAppComponent(Context context) {
        if (appComponent != null)
            return appComponent;
        // With no component yet and a null context, nothing is built and null is returned; the
        // application context is used so the component does not hold an Activity or Service.
        if (context != null)
            appComponent = DaggerAppComponent.builder().appModule(new AppModule(context.getApplicationContext())).build();
        return appComponent;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void clearAppComponent() {
        appComponent = null;
    }
}
