/*
 * Starts the Fyber SDK for the current user and opens its offer wall on request. initialize starts
 * the SDK with the user's client id and security token. tryShowOfferWall then sends an offer wall
 * request whose callback only records the outcome in two static fields. A timer polls those fields
 * and either launches the returned intent or shows a toast when there are no offers, an error, or
 * no answer within 5000 ms.
 */
package com.belrolio.sdk;

import android.app.Activity;
import android.content.Intent;

import com.belrolio.model.UserLibInfo;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.user.User;
import com.belrolio.util.ToastUtil;
import com.belrolio.widget.TimerLoop;

public class FyberWallUtil {
    private FyberWallUtil() {}

    /**
     * Both public methods do nothing when this is false.
     */
    private final static Boolean enabled = true;

    private static Credentials2 getCredentials() {
        String appId = "YOUR_FYBER_APP_ID";
        String securityToken = "YOUR_FYBER_SECURITY_TOKEN";
        return new Credentials2(appId, securityToken);
    }

    private static class Credentials2 {
        Credentials2(String appId, String securityToken) {
            this.appId = appId;
            this.securityToken = securityToken;
        }
        public final String appId;
        public final String securityToken;
    }

    /**
     * Null means the current request has no answer yet; the request callback writes it and the
     * polling timer reads it.
     */
    private static String resultStatus; // "success", "not_available" or "error"
    /**
     * Holds the intent from a successful answer until the timer starts it, then is set back to
     * null.
     */
    private static Intent pendingIntent;

    /**
     * The callbacks launch nothing themselves; they leave the outcome in resultStatus and
     * pendingIntent for the timer in tryShowOfferWall to act on.
     */
    private static RequestCallback createRequestCallback() {
        return new RequestCallback() {

            @Override
            public void onAdAvailable(Intent intent) {
                resultStatus = "success";
                pendingIntent = intent;
            }

            @Override
            public void onAdNotAvailable(AdFormat adFormat) {
                resultStatus = "not_available";
            }

            @Override
            public void onRequestError(RequestError requestError) {
                resultStatus = "error";
            }
        };
    }

    public static void initialize(UserLibInfo userInfo, Activity activity) {
        if (enabled) {

            final Credentials2 credentials = getCredentials();
            String clientUserId = userInfo.clientUserId;
            Fyber.with(credentials.appId, activity)
                    .withUserId(clientUserId)
                    .withSecurityToken(credentials.securityToken)
                    .start();

            User.setGdprConsent(true, activity);

        }
    }

    public static void tryShowOfferWall(String offertypeId, final Activity activity) {
        if (enabled) {
            // Cleared first so that an outcome left by an earlier request is not read as this
            // request's answer.
            resultStatus = null;
            // pub0 and pub1 are sent as extra request parameters, carrying a fixed source label
            // and the caller's offer type id.
            OfferWallRequester offerWallRequester = OfferWallRequester.create(createRequestCallback())
                    .addParameter("pub0", "sdk_offer")
                    .addParameter("pub1", offertypeId);
            offerWallRequester.request(activity);

            final TimerLoop timerLoop = new TimerLoop();
            timerLoop.startTimerLoop(500, new TimerLoop.IResponseTimer() {
                @Override
                public void onTimerResponse(int elapsedMs) {

                    // The first tick that finds a non-null status acts on it and stops the timer,
                    // so each request leads to at most one activity start or one toast.
                    if (resultStatus != null) {
                        if (resultStatus.equals("success")) {
                            if (pendingIntent != null) {
                                activity.startActivity(pendingIntent);
                            }
                            pendingIntent = null;
                            timerLoop.stopTimerLoop();
                        } else if (resultStatus.equals("not_available")) {
                            ToastUtil.showContextToast("No offers available (Fyber)", activity);
                            timerLoop.stopTimerLoop();
                        } else {
                            ToastUtil.showContextToast("Offer fetch error (Fyber)", activity);
                            timerLoop.stopTimerLoop();
                        }
                    } else {
                        // still waiting...
                        if (elapsedMs >= 5000) {
                            ToastUtil.showContextToast("Offer fetch timed out (Fyber)", activity);
                            timerLoop.stopTimerLoop();
                        }
                    }

                }
            });

        }
    }

}
