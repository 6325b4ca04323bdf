// Stand-in for the M2M SDK's error model: a code and a message, handed to the listeners as
// {"error": {"error_code", "error_message"}}.
package com.nortafen.m2m.internal.data;

import org.json.JSONException;
import org.json.JSONObject;

public class M2MError {
    private final int code;
    private final String message;

    public M2MError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("error", new JSONObject().put("error_code", code).put("error_message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
