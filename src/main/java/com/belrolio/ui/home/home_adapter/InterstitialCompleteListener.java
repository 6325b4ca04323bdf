/*
 * Passes the scratcher data to its completion callback once the interstitial flow reports
 * completion, for any completion type, and ignores display events.
 */
package com.belrolio.ui.home.home_adapter;

import com.elderex.app.sdk.SDKUtil;

class InterstitialCompleteListener implements SDKUtil.IResponseInterstitial {
    final ScratcherClickListener clickListener;

    InterstitialCompleteListener(ScratcherClickListener clickListener) {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public void onComplete(SDKUtil.CompleteType completeType) {
        clickListener.complete.onComplete(clickListener.data);
    }

    @Override
    public void onDisplay() {

    }
}
