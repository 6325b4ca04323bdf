// Stand-in for the M2M SDK's action handler context: the Android context an action runs in.
package com.nortafen.m2m.internal.actions;

import android.content.Context;

public class ActionHandlerContext {
    private Context androidContext;

    public ActionHandlerContext androidContext(Context androidContext) {
        this.androidContext = androidContext;
        return this;
    }
}
