package com.belrolio.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Cherries surveys open on the web, at the link the server gives for the user.
 */
public class CherriesUtil {

    private CherriesUtil() {}

    public static void showSurvey(String webLinkUrl, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLinkUrl));
        // Needed because context may not be an Activity; starting an activity from another context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
