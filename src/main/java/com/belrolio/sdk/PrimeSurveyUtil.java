package com.belrolio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * PrimeSurvey surveys open on the web, at the link the server gives for the user.
 */
public class PrimeSurveyUtil {

    private PrimeSurveyUtil() {}

    /**
     * Any app that answers ACTION_VIEW for the parsed link opens the survey.
     */
    public static void showSurvey(String webLinkUrl, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLinkUrl)));
    }
}
