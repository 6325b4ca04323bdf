/*
 * Built by HomeAdapter's MINOLIN_NATIVE bind with one activity serving as both context and
 * activity. A tap starts a native-SDK precheck with the row's request data. The
 * MinoLinRequestCallback it creates reads this listener's fields for the loader, the errors and
 * the survey.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belrolio.http_request.PrecheckNativeSdkClickRequest;
import com.belrolio.model.MinoLinNativeData;

/**
 * Starts the MinoLin precheck using the context passed in; the activity is kept for opening
 * the survey.
 */
class MinoLinClickListener implements View.OnClickListener {
    Activity activity;
    Context context;
    MinoLinNativeData minoLinData;
    HomeAdapter adapter;

    MinoLinClickListener(HomeAdapter adapter, MinoLinNativeData minoLinData, Context context, Activity activity) {
        this.adapter = adapter;
        this.minoLinData = minoLinData;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new PrecheckNativeSdkClickRequest().startPrecheckNative(minoLinData.nativeReqData, context, new MinoLinRequestCallback(this));
    }
}
