/*
 * Wraps a single AerServ preloaded interstitial in static state shared by initialize,
 * tryShowInterstitial and the SDK event listener. initialize starts the SDK, builds a config whose
 * listener captures the user id, response and Activity, and creates the interstitial with the
 * ready flag cleared. The listener posts each event to the UI thread, where PRELOAD_READY sets the
 * flag that tryShowInterstitial checks, AD_FAILED clears it and reports a message, AD_COMPLETED
 * clears it and drops the ad, and AD_DISMISSED clears it and rebuilds the ad. initialize must run
 * first, since the SDK is only started there.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.util.Log;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServEvent;
import com.aerserv.sdk.AerServEventListener;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServSdk;
import com.aerserv.sdk.AerServVirtualCurrency;

import java.util.List;

public class AerServUtil {

    /**
     * Receives the text built for AD_FAILED events.
     */
    public interface AerservResponse {
        void showToastNotAvailable(String message);
    }

    private static AerServInterstitial interstitial;
    private static AerServConfig config;
    /**
     * Set by PRELOAD_READY and cleared by initialize and by failure, completion or dismissal
     * events.
     */
    private static boolean interstitialReady = false;

    private AerServUtil(){}

    public static void initialize(final AerservResponse response,
                                  final String userIdStr, final Activity activity) {

        AerServSdk.init(activity, "YOUR_AERSERV_APP_ID");

        config = createConfig(userIdStr, response, activity);

        interstitial = new AerServInterstitial(config);

        // Cleared so the new interstitial must report PRELOAD_READY before tryShowInterstitial
        // will show it.
        interstitialReady = false;
    }

    private static AerServConfig createConfig(final String userIdStr,
                                              final AerservResponse response,
                                              final Activity activity) {
        AerServConfig config = new AerServConfig(activity, "YOUR_AERSERV_PLACEMENT_ID");

        config.setUserId(userIdStr);
        config.setPreload(true);
        // The listener keeps the same user id, response and Activity so it can rebuild an
        // identical config after a dismissal.
        config.setEventListener(createEventListener(userIdStr, response, activity));

        return config;
    }



    public static void tryShowInterstitial(final String userIdStr,
                                           final AerservResponse response,
                                           final Activity activity) {
        // Does nothing unless a preload has been reported; the response gets no message when the
        // ad is not ready.
        if (getIsReady()) {
            // config is null after AD_COMPLETED, so a fresh config and interstitial are built
            // before showing.
            if (config == null) {
                config = createConfig(userIdStr, response, activity);
                interstitial = new AerServInterstitial(config);
            }
            Log.d("aerservkarma", "Try show interstitial");
            interstitial.show();
        }
    }

    private static AerServEventListener createEventListener(final String userIdStr,
                                                            final AerservResponse response,
                                                            final Activity activity) {
        AerServEventListener listener = new AerServEventListener() {
            @Override
            public void onAerServEvent(final AerServEvent event, final List<Object> args) {
                // Events are handled on the Activity's UI thread, so the listener changes the
                // static fields there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String message = null;
                        switch (event) {
                            case PRELOAD_READY:
                                interstitialReady = true;
                                break;
                            case AD_FAILED:
                                interstitialReady = false;
                                // With two or more args, index 0 is read as the reason and index 1
                                // as the integer code, e.g. "no fill" and 3 give "Ad failed with
                                // code=3, reason=no fill"; otherwise the first arg is printed as
                                // is.
                                if (args.size() > 1) {
                                    Integer code= (Integer)args.get(1);
                                    String reason= (String)args.get(0);
                                    message = "Ad failed with code=" + code + ", reason=" + reason;
                                } else {
                                    message = "Ad Failed with message: " + args.get(0).toString();
                                }
                                if (response != null) {
                                    response.showToastNotAvailable(message);
                                }
                                break;
                            case VC_READY:
                                // The virtual-currency events only build a log message and leave
                                // readiness unchanged.
                                AerServVirtualCurrency virtualCurrency = (AerServVirtualCurrency) args.get(0);
                                message = "Virtual Currency PLC has loaded: name=" + virtualCurrency.getName() + ", amount=" + virtualCurrency.getAmount().toString()
                                        + ", buyerName=" + virtualCurrency.getBuyerName() + ", buyerPrice=" + virtualCurrency.getBuyerPrice();
                                break;
                            case VC_REWARDED:
                                AerServVirtualCurrency virtualCurrencyRewarded = (AerServVirtualCurrency) args.get(0);
                                message = "Virtual Currency PLC has rewarded: name=" + virtualCurrencyRewarded.getName() + ", amount=" + virtualCurrencyRewarded.getAmount().toString()
                                        + ", buyerName=" + virtualCurrencyRewarded.getBuyerName() + ", buyerPrice=" + virtualCurrencyRewarded.getBuyerPrice();
                                break;
                            case AD_COMPLETED:
                                // Dropping config and interstitial makes the next
                                // tryShowInterstitial rebuild them once the flag is set again.
                                interstitialReady = false;
                                config = null;
                                interstitial = null;
                                break;
                            case AD_DISMISSED:
                                //Try to reload.
                                interstitialReady = false;
                                // A new config and interstitial replace the dismissed one, reusing
                                // the values captured when this listener was built.
                                config = createConfig(userIdStr, response, activity);
                                interstitial = new AerServInterstitial(config);
                                break;
                            default:
                                message = event.toString() + " event fired with args: " + args.toString();
                                break;
                        }

                        logEvent(event, message);
                    }
                });
            }
        };

        return listener;
    }



    /**
     * Logs and returns the flag kept by the listener; it doesn't query the SDK.
     */
    public static boolean getIsReady() {
        Log.d("aerservkarma", "interstitial ready? " + interstitialReady);
        return interstitialReady;
    }


    /**
     * PRELOAD_READY, AD_COMPLETED and AD_DISMISSED leave message null, so they log "(No msg)".
     */
    private static void logEvent(AerServEvent event, String message) {
        String name = event.toString();
        if (message != null) {
            Log.d("aerservkarma", name + ": " + message);
        } else {
            Log.d("aerservkarma", name + ": (No msg)");
        }
    }
}
