/*
 * Handles a tap on the collect button of a ready-to-collect card by first offering a
 * non-incentivized interstitial for the collect placement. The check-in request runs later from
 * CollectInterstitialListener, which reads the handler, data and activity held here.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.view.View;

import com.belrolio.core.LibDefines;
import com.belrolio.model.KarmaPlayData;
import com.elderex.app.util.InterstitialUtil;

class CollectClickListener implements View.OnClickListener {
	final KarmaPlayCardHandler handler;
	final KarmaPlayData data;
	final Activity activity;
	
	CollectClickListener(KarmaPlayCardHandler handler, KarmaPlayData data, Activity activity) {
		this.handler = handler;
		this.data = data;
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		InterstitialUtil.tryShowNonIncent(LibDefines.PlacementType.KARMA_PLAY_COLLECT, new CollectInterstitialListener(CollectClickListener.this), activity);
	}
}
