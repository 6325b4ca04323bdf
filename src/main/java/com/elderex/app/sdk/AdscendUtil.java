/*
 * Opens the rewarded-video activity for the current user from a fragment, using request code 1.
 * When a fragment forwards its results, onActivityResult only logs whether the user was credited,
 * and it ignores every other request code.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.util.Log;

import com.adscendmedia.sdk.ui.RewardedVideoActivity;
import com.elderex.app.util.Util;

public class AdscendUtil {
    private AdscendUtil() {}

    public static void tryShowVideo(Fragment frag) {
        Activity act = frag.getActivity();

        // Has no guard, so any failure reading the stored user info propagates to the caller.
        int userId = Util.getUserInfoAll(act).getUserInfo().getUserId();

        Intent i = RewardedVideoActivity.getIntentForRewardedVideo(act, "YOUR_PUBLISHER_ID", "YOUR_ADWALL_ID", Integer.toString(userId));
        // Because the fragment starts the activity, the result arrives at the fragment's
        // onActivityResult, which has to forward it to this class.
        frag.startActivityForResult(i, 1);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Log.d("AdscendMedia_", "User was credited");
        } else if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED){
            Log.d("AdscendMedia_", "User was not credited");
        }
    }
}
