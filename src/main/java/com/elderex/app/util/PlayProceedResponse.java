/*
 * Confirming the play dialog sends a begin-play request for the tapped card. The dialog is handed
 * to the handler's begin callbacks, so it closes only on success.
 */
package com.elderex.app.util;

import android.app.AlertDialog;

import com.belrolio.http_request.KarmaPlayBeginRequest;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.utils_dialog.KarmaPlayDialogUtil;

class PlayProceedResponse implements KarmaPlayDialogUtil.IKarmaPlayResponse {
	final PlayCardClickListener playListener;
	
	PlayProceedResponse(PlayCardClickListener playListener) {
		this.playListener = playListener;
	}

	@Override
	public void onProceed(AlertDialog dialog) {
		KarmaPlayData fData = playListener.data;
		KarmaPlayData.KarmaPlayState mState = fData.mState;
		// When this state check fails, no request is sent and the dialog is not dismissed here.
		if(mState == KarmaPlayData.KarmaPlayState.READY_TO_BEGIN) { //state could have changed
			KarmaPlayBeginRequest req = new KarmaPlayBeginRequest();
			req.beginPlay(fData, playListener.activity, playListener.handler.createBeginResponse(fData, dialog));
		}
		return;
	}
}
