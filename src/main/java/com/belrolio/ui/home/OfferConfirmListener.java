/*
 * Runs when the user confirms the suggested-offer popup. It reads the offer and context from its
 * SuggestedOfferClickListener and starts the offer precheck with the SUGGESTED_OFFER click source.
 * It uses the adapter's buildClickResponse for loader, error dialog and link opening.
 */
package com.belrolio.ui.home;

import com.belrolio.core.LibDefines;
import com.belrolio.http_request.PrecheckOfferClickRequest;
import com.elderex.app.model.OfferData;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;

class OfferConfirmListener implements OfferConfirmDialogUtil.IOfferResponse {

        final SuggestedOfferClickListener clickListener;
        OfferConfirmListener(SuggestedOfferClickListener listenerIn) {
            clickListener = listenerIn;
        }
        @Override
        public void onClick() {
            OfferData offerData = clickListener.offerData;
            PrecheckOfferClickRequest.startPrecheckOffer(offerData, null, LibDefines.ClickSource.SUGGESTED_OFFER
                    ,clickListener.context, HorizSuggestedOfferAdapter.buildClickResponse(offerData, clickListener.outerAdapter.context));
        }
    }
