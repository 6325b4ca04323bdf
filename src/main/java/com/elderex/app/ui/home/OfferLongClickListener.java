/*
 * Opens the long-press menu for an offer row and returns true, which consumes the long press so no
 * normal click follows it. The fields are package-visible so that LongPressMenuResponse and
 * OfferRemoveResponse can read the adapter, offer, activity and context.
 */
package com.elderex.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elderex.app.model.OfferData;
import com.belrolio.utils_dialog.LongPressMenuDialogUtil;

class OfferLongClickListener implements View.OnLongClickListener {

    final OfferData offerData;
    final HomeAdapter adapter;
    final Activity activity;
    final Context context;
    OfferLongClickListener(final HomeAdapter _adapter, final Activity _activity,
                           final OfferData _offerData, final Context _context) {
        adapter = _adapter;
        activity = _activity;
        offerData = _offerData;
        context = _context;
    }

    @Override
    public boolean onLongClick(View v) {
        LongPressMenuDialogUtil.showMenuOffer(activity, new LongPressMenuResponse(this));
        return true;
    }
}
