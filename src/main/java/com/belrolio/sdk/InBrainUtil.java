/*
 * Sets up the shared inBrain SDK instance and opens its survey wall, reporting the outcome through
 * IInBrainResponse.
 */
package com.belrolio.sdk;

import android.app.Activity;

import com.belrolio.localcache.LibSharedPrefJson;
import com.inbrain.sdk.InBrain;

/**
 * Opens the inBrain survey wall for the current user. The response gets null when the wall opened,
 * else the reason it did not.
 */
public class InBrainUtil {

    static final String CLIENT_ID = "YOUR_INBRAIN_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_INBRAIN_CLIENT_SECRET";

    private InBrainUtil() {}

    public interface IInBrainResponse {
        void onResponse(String errorMsg);
    }

    /**
     * Configures the singleton with the client credentials and the stored user's id on every call,
     * so each call picks up the user currently saved in LibSharedPrefJson before surveys open.
     */
    static InBrain getInBrain(Activity activity) {
        InBrain inBrain = InBrain.getInstance();
        inBrain.setInBrain(activity, CLIENT_ID, CLIENT_SECRET);
        inBrain.setUserID(LibSharedPrefJson.getUserInfo(activity).clientUserId);
        return inBrain;
    }

    public static void showInBrainWall(final IInBrainResponse response, Activity activity) {
        getInBrain(activity).showSurveys(activity, new InBrain.StartSurveysCallback() {
            @Override
            public void onSuccess() {
                // Null marks success; onFail passes on the SDK's message instead.
                response.onResponse(null);
            }

            @Override
            public void onFail(String message) {
                response.onResponse(message);
            }
        });
    }
}
