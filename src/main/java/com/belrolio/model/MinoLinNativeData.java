package com.belrolio.model;

/**
 * A MinoLin survey entry; nativeReqData goes back to the server with the click precheck.
 */
public class MinoLinNativeData {
    public final String nativeReqData;

    public MinoLinNativeData(String nativeReqData) {
        this.nativeReqData = nativeReqData;
    }
}
