/*
 * On a tap, tries to show a non-incentivized interstitial for the scratcher page placement. It
 * hands itself to InterstitialCompleteListener, which then calls the completion callback with this
 * card's data.
 */
package com.belrolio.ui.home.home_adapter;

import android.app.Activity;
import android.view.View;

import com.belrolio.core.LibDefines;
import com.belrolio.model.ScratcherData;
import com.elderex.app.util.InterstitialUtil;

class ScratcherClickListener implements View.OnClickListener {

    /**
     * This field and the data field are package-visible because InterstitialCompleteListener reads
     * them directly.
     */
    final ScratcherEntryViewUtil.IResponseComplete complete;
    final ScratcherData data;
    final Activity activity;

    ScratcherClickListener(ScratcherEntryViewUtil.IResponseComplete complete, ScratcherData data, Activity activity) {
        this.complete = complete;
        this.data = data;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InterstitialUtil.tryShowNonIncent(LibDefines.PlacementType.SCRATCHER_VIEW_PAGE, new InterstitialCompleteListener(this), activity);
    }
}
