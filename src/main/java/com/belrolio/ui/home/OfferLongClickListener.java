/*
 * Opens the long-press menu for one promoted offer, handing itself to LongPressMenuResponse so the
 * menu handling can reach the offer, context and adapter.
 */
package com.belrolio.ui.home;

import android.content.Context;
import android.view.View;

import com.elderex.app.model.OfferData;
import com.belrolio.utils_dialog.LongPressMenuDialogUtil;

class OfferLongClickListener implements View.OnLongClickListener {
    final HorizPromotedOfferAdapter adapter;
    final Context context;
    final OfferData offer;

    OfferLongClickListener(final HorizPromotedOfferAdapter adapter, final Context context, final OfferData offer) {
        this.adapter = adapter;
        this.context = context;
        this.offer = offer;
    }

    @Override
    public boolean onLongClick(View v) {
        LongPressMenuDialogUtil.showMenuOffer(context, new LongPressMenuResponse(this));
        // Returning true marks the long press as consumed.
        return true;
    }
}
