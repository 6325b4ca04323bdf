/*
 * Handles a tap on a CPX native survey row by starting a native-SDK precheck with the entry's
 * request data. The CpxNativeRequestCallback it creates reads the context, survey data and
 * activity back from this listener's fields.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.belrolio.http_request.PrecheckNativeSdkClickRequest;
import com.belrolio.model.CPXNativeData;

class CpxNativeClickListener implements View.OnClickListener {
    Activity activity;
    CPXNativeData cpxData;
    Context context;
    HomeAdapter adapter;

    CpxNativeClickListener(HomeAdapter adapter, CPXNativeData cpxData, Context context, Activity activity) {
        this.adapter = adapter;
        this.cpxData = cpxData;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new PrecheckNativeSdkClickRequest().startPrecheckNative(cpxData.nativeReqData, context, new CpxNativeRequestCallback(this));
    }
}
