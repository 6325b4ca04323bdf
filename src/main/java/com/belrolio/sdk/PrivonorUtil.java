/*
 * Sets up the Privonor offerwall SDK and opens its offerwall. initialize registers a listener
 * that, on either outcome, marks the SDK as inited and saves the failure message, or null after
 * success, in memory and in preferences. tryStartPrivonorOfferWall asks the SDK whether an
 * offerwall can show. If so, it installs a logging listener and starts the offerwall activity. If
 * not, it reports a failure text through the callback. That text includes the init error only when
 * the in-memory message is already non-null, which happens after a failed init or after an earlier
 * getInitErrorMsg call.
 */
package com.belrolio.sdk;

import android.content.Context;
import android.util.Log;

import com.elderex.app.localcache.preference.SharedPrefString;
import com.belrolio.model.UserLibInfo;

import io.privonor.sdk.Privonor;
import io.privonor.sdk.PrivonorException;
import io.privonor.sdk.PrivonorInitialisationListener;
import io.privonor.sdk.PrivonorNotInitializedException;
import io.privonor.sdk.PrivonorOfferwallListener;

/**
 * Wraps Privonor SDK setup and offerwall launch. The last init error is kept both in memory and in
 * shared preferences, so it can still be shown after the app restarts.
 */
public class PrivonorUtil {

    /**
     * Null means that no error is known in memory. getInitErrorMsg fills it lazily from
     * preferences.
     */
    private static String initErrorMsg;
    /**
     * Both init callbacks set this to true, so it means init has finished, not that it succeeded.
     * Nothing here sets it back to false.
     */
    private static boolean inited;

    private static final String tag = "PrivonorUtil";

    /**
     * Delegates to the SDK, so the answer does not depend on inited or initErrorMsg.
     */
    public static boolean getPrivonorCanShow(Context context) {
        return Privonor.canShowOfferwall(context);
    }

    /**
     * While the field is null, each call reads the preference again. Once a non-null value is
     * loaded, it is cached until initialization succeeds.
     */
    public static String getInitErrorMsg(Context context) {
        if (PrivonorUtil.initErrorMsg == null) {
            PrivonorUtil.initErrorMsg = SharedPrefString.getString(SharedPrefString.StringKey.PRIVONOR_INIT_ERROR_MSG, context);
        }
        return PrivonorUtil.initErrorMsg;
    }

    public static boolean getIsInited() {
        return PrivonorUtil.inited;
    }

    /**
     * There is no guard on inited, so each call starts a fresh SDK init. userInfo must be non-null
     * because clientUserId is read at once.
     */
    public static void initialize(final UserLibInfo userInfo, final Context context) {
        Privonor.Options options = new Privonor.Options();
        options.setUserId(userInfo.clientUserId);
        String token = "YOUR_PRIVONOR_SDK_HASH";
        Privonor.init(context, token, options, new PrivonorInitialisationListener() {

            @Override
            public void onInitialisationError(Exception e) {
                // Failure still counts as finished. The message is stored so
                // tryStartPrivonorOfferWall can append it.
                PrivonorUtil.inited = true;
                // Throwable.getMessage can return null. In that case this failure looks like "no
                // error" to tryStartPrivonorOfferWall and to getInitErrorMsg.
                PrivonorUtil.initErrorMsg = e.getMessage();
                SharedPrefString.setString(SharedPrefString.StringKey.PRIVONOR_INIT_ERROR_MSG, PrivonorUtil.initErrorMsg, context);
                Log.d(tag, "ERROR");
            }

            @Override
            public void onInitialisationFinished() {
                PrivonorUtil.inited = true;
                // Success clears the message in memory and passes the same null to the preference
                // store, so a failure saved in an earlier run is replaced.
                PrivonorUtil.initErrorMsg = null;
                SharedPrefString.setString(SharedPrefString.StringKey.PRIVONOR_INIT_ERROR_MSG, PrivonorUtil.initErrorMsg, context);
                Log.d(tag, "SUCCESS");
            }

        });
    }

    /**
     * On success no callback runs. response.onFailed is called only on the failure paths.
     */
    public static void tryStartPrivonorOfferWall(final UserLibInfo userInfo, final IResponseShowPrivonor response, final Context context) {

        if (Privonor.canShowOfferwall(context)) {
            // Each call replaces the SDK's offerwall listener. This one only logs open and close
            // events.
            Privonor.setOfferwallListener(new PrivonorOfferwallListener() {
                @Override
                public void onOfferwallClosed(String s) {
                    Log.d(tag, "Offerwall of type " + s + " was closed");
                }

                @Override
                public void onOfferwallOpened(String s) {
                    Log.d(tag, "Offerwall of type " + s + " was opened");
                }
            });
            try {
                context.startActivity(Privonor.getOfferwallIntent(context, userInfo.privonorPlayTimeSubId1, userInfo.privonorPlayTimeSubId2));
            } catch (PrivonorNotInitializedException e) {
                response.onFailed("Offers not available (1)");
                Log.d(tag, "ERROR 1");
            } catch (PrivonorException e) {
                response.onFailed("Offers not available (2)");
                Log.d(tag, "ERROR 2");
            }
        } else {
            String msg = "Offers not available";
            // Example: after a failed init with message "timeout", the text becomes "Offers not
            // available (timeout)".
            if (PrivonorUtil.initErrorMsg != null) {
                msg += " (" + PrivonorUtil.getInitErrorMsg(context) + ")";
            }
            response.onFailed(msg);

        }
    }

    public interface IResponseShowPrivonor {

        void onFailed(String msg);
    }

}
