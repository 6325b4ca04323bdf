/*
 * Launches a YouTube video in the standalone player activity and reports failures from that
 * player. startVideo builds the player intent and checks that some installed activity can handle
 * it. If one can, it starts the player for a result from the fragment when one is given, and from
 * the activity otherwise; if none can, it shows the service-missing recovery dialog. The host must
 * pass its own onActivityResult call to onActivityResult here, which reacts only to request code
 * 1.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.elderex.app.R;
import com.elderex.app.util.MyUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.util.List;

public class YoutubeUtil {

    private YoutubeUtil(){}

    public static void startVideo(String videoId,Activity activity,Fragment fragment){
        final int RECOVERY_DIALOG_REQUEST = 2;
        final int REQ_START_STANDALONE_PLAYER = 1;

        // The trailing arguments request a start time of 0 ms, autoplay and lightbox mode; request
        // code 1 below must match the constant checked in onActivityResult.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity, "YOUR_YOUTUBE_API_KEY",videoId, 0, true, true);
        try {
            if (canResolveIntent(intent,activity)) {
                // Starting through the fragment sends the result to the fragment's
                // onActivityResult, so the fragment is the one that must forward it here.
                if(fragment != null) {
                    fragment.startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
                }else{
                    activity.startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
                }
            } else {
                // Could not resolve the intent - must need to install or update the YouTube API service.
                YouTubeInitializationResult.SERVICE_MISSING
                        .getErrorDialog(activity, RECOVERY_DIALOG_REQUEST).show();
            }

        }catch(Exception e){
            // Failures while starting the player or showing the dialog are only logged, so the
            // caller never sees an exception.
            CrashUtil.log(e);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data,Activity activity){
        final int REQ_START_STANDALONE_PLAYER = 1;

        // Only a non-OK result for the player request is handled; every other request code or an
        // OK result is ignored.
        if (requestCode == REQ_START_STANDALONE_PLAYER && resultCode != Activity.RESULT_OK) {
            try {
                YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                // A recoverable error gets the library's fix-it dialog, while any other error
                // shows its reason formatted into a localized toast; both cases are logged with a
                // distinct tag.
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog(activity, 0).show();
                    CrashUtil.log(new Exception("YoutubeUtil 1: " + errorReason.toString()));
                } else {
                    Toast.makeText(activity, String.format(activity.getString(R.string.featured_error_youtube_player), errorReason.toString()), Toast.LENGTH_LONG).show();
                    CrashUtil.log(new Exception("YoutubeUtil 2: " + errorReason.toString()));
                }
            }catch(Exception e){
                // Any exception while reading the returned result falls back to a generic error
                // toast.
                MyUtil.showActivityToast(activity,activity.getString(R.string.ERROR_http_bad_request));
            }
        }
    }

    private static boolean canResolveIntent(Intent intent,Context context) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
        // True only when at least one activity matches the intent; a null or empty list means the
        // player cannot be launched.
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
}
