/*
 * Confirming the in-progress dialog closes it, opens the app of the in-progress play and calls the
 * owner's onProceed through the handler.
 */
package com.elderex.app.util;

import android.app.AlertDialog;

import com.belrolio.model.KarmaPlayData;
import com.belrolio.util.LibUtil;
import com.belrolio.utils_dialog.KarmaPlayDialogUtil;

class OpenInProgressResponse implements KarmaPlayDialogUtil.IKarmaPlayResponse {
	final PlayCardClickListener playListener;
	final KarmaPlayData data;

	OpenInProgressResponse(PlayCardClickListener playListener, KarmaPlayData data) {
		this.playListener = playListener;
		this.data = data;
	}

	@Override
	public void onProceed(AlertDialog dialog) {
		dialog.dismiss();
		// This opens the in-progress play that was passed in, not the card that was tapped.
		LibUtil.gotoApplication(data.pkgName, playListener.activity);
		// The page reloads when the user comes back from playing.
		playListener.handler.listener.onProceed();
	}
}
