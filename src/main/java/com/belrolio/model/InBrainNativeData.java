package com.belrolio.model;

/**
 * A InBrain survey entry; nativeReqData goes back to the server with the click precheck.
 */
public class InBrainNativeData {
    public final String nativeReqData;

    /**
     * Stores the string as given; null is not rejected.
     */
    public InBrainNativeData(String nativeReqData) {
        this.nativeReqData = nativeReqData;
    }
}
