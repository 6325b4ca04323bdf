/*
 * Handles a tap on an inBrain native row by starting a native-SDK precheck with the entry's
 * request data and an InBrainRequestCallback that reads this listener's fields. The activity field
 * serves as the precheck context.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belrolio.http_request.PrecheckNativeSdkClickRequest;
import com.belrolio.model.InBrainNativeData;

class InBrainClickListener implements View.OnClickListener {
    Activity activity;
    InBrainNativeData inBrainData;
    HomeAdapter adapter;
    Context context;

    InBrainClickListener(HomeAdapter adapter, InBrainNativeData inBrainData, Activity activity, Context context) {
        this.adapter = adapter;
        this.inBrainData = inBrainData;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        new PrecheckNativeSdkClickRequest().startPrecheckNative(inBrainData.nativeReqData, activity, new InBrainRequestCallback(this));
    }
}
