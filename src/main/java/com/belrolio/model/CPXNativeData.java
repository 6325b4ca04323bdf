package com.belrolio.model;

/**
 * A CPX survey entry; nativeReqData goes back to the server with the click precheck.
 */
public class CPXNativeData {
    public final String nativeReqData;

    /**
     * Held as given, without parsing, and sent back as native_req_data in the precheck.
     */
    public CPXNativeData(String nativeReqData) {
        this.nativeReqData = nativeReqData;
    }
}
