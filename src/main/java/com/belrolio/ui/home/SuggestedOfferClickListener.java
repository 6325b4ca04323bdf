/*
 * Click handler created on each bind of a suggested-offer row. A tap opens the offer confirm
 * popup, and the OfferConfirmListener wrapping this listener handles the confirm action. That
 * listener reads the offer, context and adapter stored here to start the precheck request.
 */
package com.belrolio.ui.home;

import android.content.Context;
import android.view.View;

import com.elderex.app.model.OfferData;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;

class SuggestedOfferClickListener implements View.OnClickListener {
    final HorizSuggestedOfferAdapter outerAdapter;
    final OfferData offerData;
    final Context context;

    // ### Core lifecycle ######

    SuggestedOfferClickListener(HorizSuggestedOfferAdapter outerAdapterIn, OfferData offerDataIn, Context contextIn) {
        outerAdapter = outerAdapterIn;
        offerData = offerDataIn;
        context = contextIn;
    }

    // ### Listener functions #####

    @Override
    public void onClick(View v) {
        // The popup gets false and null for its last options, with OfferConfirmListener as the
        // confirm callback.
        OfferConfirmDialogUtil.showOfferSelectPopup(offerData, context, false, new OfferConfirmListener(this), null);
    }
}
