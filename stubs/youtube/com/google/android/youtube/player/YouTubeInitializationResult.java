// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, not served by any registry): why
// the player could not start. A missing or old YouTube app is an error the user can mend; its dialog says so.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SUCCESS, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED, UNKNOWN_ERROR;

	public boolean isUserRecoverableError() {
		return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
	}

	/**
	 * Ignores requestCode, which the real dialog passes on to its fix.
	 */
	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("The YouTube app is needed to play this video.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
