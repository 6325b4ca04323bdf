// Stand-in for the Privonor play-time offerwall SDK's JsonResponseListener (the SDK is served by no registry).
package io.privonor.sdk;

import android.content.Context;

import com.androidnetworking.error.ANError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the answer to a server request in the form it came in.
 */
abstract class JsonResponseListener {
    final Context context;

    JsonResponseListener(Context context) {
        this.context = context;
    }

    /**
     * Throws when the server answered with an HTTP error status; returns for a failure without one
     * (no connection).
     */
    void onError(ANError anError) throws ServerResponseException {
        if (anError.getErrorCode() > 0) {
            throw new ServerResponseException(anError.getErrorCode(), anError);
        }
    }

    abstract void onResponse(JSONArray response);

    abstract void onResponse(JSONObject response);

    abstract void onResponse(String response);
}
