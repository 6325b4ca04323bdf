/*
 * Opens a Facebook link, trying the Facebook app through appUrl first and using webUrl in a
 * browser otherwise, then reports the visit to the server. launchFacebook starts the activity
 * before it sends the report. It sends the report through VisitedFacebookRequest whenever
 * haveFbVisitBadge is false, and in the shown code that is for every context. The response built
 * by initVisitFbResponse acts only on success: it clears the visit-Facebook reminder, resets the
 * HOME timestamp and saves the user info the server returns.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elderex.app.http_request.VisitedFacebookRequest;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.localcache.DbBonusPage;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.util.ErrorParseUtil;

public class LaunchFacebookUtil {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    /**
     * Holds the request from the latest launch; each call to launchFacebook replaces it.
     */
    private static VisitedFacebookRequest sVisitedFacebookRequest;

    private LaunchFacebookUtil() {
    }

    /**
     * Returns false for any context, so every launch sends the visit report.
     */
    private static boolean haveFbVisitBadge(Context context) {
        return false;
    }

    /**
     * Only onSuccess does work; start, error and finally are left empty, so a failed report
     * changes nothing stored.
     */
    private static VisitedFacebookRequest.IRequestResponse initVisitFbResponse(final Context context) {
        return new VisitedFacebookRequest.IRequestResponse() {

            @Override
            public void onStartService() {
            }

            @Override
            public void onSuccess(VisitedFacebookRequest.ResponseInfo responseInfo) {
                // Removes the pending visit-Facebook reminder by its key, resets the HOME
                // timestamp, then stores the user info from the response in that order.
                DbBonusPage.deleteSingleReminder("reminder_visitfacebook");
                TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
                // Save the updated user info
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, context);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
            }

            @Override
            public void onFinally() {
            }
        };
    }

    /**
     * A null appUrl goes straight to webUrl. An appUrl that no installed activity resolves also
     * falls back to webUrl. Both branches reuse the same ACTION_VIEW intent with only its data
     * changed.
     */
    public static void launchFacebook(String webUrl, String appUrl, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (appUrl != null) {
            intent.setData(Uri.parse(appUrl));
            // resolveActivity returns null when nothing on the device handles the app link, so the
            // app is tried only when a handler exists.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // A failing app launch is logged under "facebookfallback" before the browser
                    // is tried; an exception from the fallback launch is not caught here.
                    CrashUtil.logAppend("facebookfallback", e);
                    intent.setData(Uri.parse(webUrl));
                    activity.startActivity(intent);
                }
            } else {
                intent.setData(Uri.parse(webUrl));
                activity.startActivity(intent);
            }
        }
        else {
            intent.setData(Uri.parse(webUrl));
            activity.startActivity(intent);
        }

        // Runs after the activity is started, whichever link was used.
        if ( !haveFbVisitBadge(activity)) {
            sVisitedFacebookRequest = new VisitedFacebookRequest(activity);
            sVisitedFacebookRequest.startVisitFacebook(initVisitFbResponse(activity), activity);
        }
    }
}
