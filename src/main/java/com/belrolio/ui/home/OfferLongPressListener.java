/*
 * Opens an options menu when a regular offer row is long-pressed. The chosen option goes to a
 * LongPressMenuCallback, which reads the offer, activity, context and adapter from this listener.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elderex.app.model.OfferData;
import com.belrolio.utils_dialog.LongPressMenuDialogUtil;

class OfferLongPressListener implements View.OnLongClickListener {
    Activity activity;
    Context context;
    OfferData offer;
    HomeAdapter adapter;

    OfferLongPressListener(HomeAdapter adapter, Activity activity, OfferData offer, Context context) {
        this.adapter = adapter;
        this.activity = activity;
        this.offer = offer;
        this.context = context;
    }

    //long press on an offer entry
    @Override
    public boolean onLongClick(View v) {
        LongPressMenuDialogUtil.IResponse responseLongPress = new LongPressMenuCallback(this);

        LongPressMenuDialogUtil.showMenuOffer(activity, responseLongPress);
        // Returning true marks the long press as handled, so the row does not also react as a
        // normal click.
        return true;
    }
}
