// Stand-in for the BuzzScreen SDK's (com.zenvitec, not served by any registry) bridge request: a code, its data
// and the listener that gets the reply.
package com.zenvitec.buzzscreen.bridge;

import android.os.Bundle;

public class Request {
    public enum FailReason {
        UNKNOWN_REQUEST, REQUEST_TIMEOUT, SERVICE_NOT_CONNECTED, TEMPORARILY_DISCONNECTED, NOT_ACCEPTABLE
    }

    public interface OnResponseListener {
        void onResponse(Bundle data);

        void onFail(FailReason reason);
    }

    private final int code;
    private final Bundle data;
    private final OnResponseListener listener;

    public Request(int code, Bundle data, OnResponseListener listener) {
        this.code = code;
        this.data = data;
        this.listener = listener;
    }

    public int getCode() {
        return code;
    }

    public Bundle getData() {
        return data;
    }

    public OnResponseListener getListener() {
        return listener;
    }
}
