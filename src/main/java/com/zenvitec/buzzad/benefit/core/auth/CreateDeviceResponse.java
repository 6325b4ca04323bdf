/*
 * Gson target for the /devices reply: a message and code wrapper whose result field holds the
 * created Device.
 */
package com.zenvitec.buzzad.benefit.core.auth;

import com.zenvitec.buzzad.benefit.core.models.Device;
import com.google.gson.annotations.SerializedName;

public class CreateDeviceResponse {
    @SerializedName("message")
    String message;
    @SerializedName("code")
    int code;
    @SerializedName("result")
    Device result;
}
