package com.belrolio.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class InviteUtil {

    private InviteUtil() {}

    /**
     * Lets the user pick an app to send the invite text with; qrContainer is the shown invite
     * code.
     */
    public static void handleClickShare(String subject, String body, View qrContainer, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser, titled with the subject, shows every time, even when a default share app is
        // set.
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
