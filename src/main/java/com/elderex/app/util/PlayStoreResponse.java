/*
 * Confirming the not-on-device dialog closes it and sends the user to the store listing for the
 * tapped card's package. It then records an added-app event for that card, using the user info
 * saved locally.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.utils_dialog.KarmaPlayDialogUtil;

class PlayStoreResponse implements KarmaPlayDialogUtil.IKarmaPlayResponse {
	final PlayCardClickListener playListener;
	
	PlayStoreResponse(PlayCardClickListener playListener) {
		this.playListener = playListener;
	}

	@Override
	public void onProceed(AlertDialog dialog) {
		dialog.dismiss();
		String pkgName = playListener.data.pkgName;
		Activity activity = playListener.activity;
		LibUtil.directToPlayStore(pkgName, activity);
		//Mixpanel
		UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(activity);
		MixpanelUtil.trackAddedAppPlay(userLibInfo, playListener.data, activity);
	}
}
