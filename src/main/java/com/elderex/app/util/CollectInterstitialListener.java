/*
 * Runs the Karma Play check-in after the interstitial from CollectClickListener completes, using
 * that listener's card data, its activity and the handler's check-in callbacks.
 */
package com.elderex.app.util;

import com.belrolio.http_request.KarmaPlayCheckinRequest;
import com.elderex.app.sdk.SDKUtil;

class CollectInterstitialListener implements SDKUtil.IResponseInterstitial {
	final CollectClickListener collectListener;

	CollectInterstitialListener(CollectClickListener collectListener) {
		this.collectListener = collectListener;
	}

	@Override
	public void onDisplay() { }

	@Override
	public void onComplete(SDKUtil.CompleteType completeType) {
		KarmaPlayCheckinRequest req = new KarmaPlayCheckinRequest();
		req.beginKarmaCheckin(collectListener.data, collectListener.activity,
				collectListener.handler.createCheckinResponse());
	}
}
