/*
 * Carries out the confirm action of the in-progress offer dialog. On click it asks InProgOfferUtil
 * which kind of offer the listener's package belongs to. It then opens the offer's tracking link
 * for non-app or not-installed offers, or opens the installed app by package name; any other type
 * does nothing.
 */
package com.belrolio.ui.home;

import com.belrolio.utils_dialog.InProgOfferConfirmDialogUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.LibUtil;

class ConfirmResponse implements InProgOfferConfirmDialogUtil.IResponse {
    final OfferClickListener offerClickListener;

    ConfirmResponse(OfferClickListener offerClickListener){
        this.offerClickListener = offerClickListener;
    }

    @Override
    public void onClick() {
        InProgOfferUtil.InprogOfferType inprogOfferType = InProgOfferUtil.determineType(offerClickListener.offer.packageName,offerClickListener.context);
        if( inprogOfferType == InProgOfferUtil.InprogOfferType.NON_APP || inprogOfferType == InProgOfferUtil.InprogOfferType.APP_NOT_INSTALLED){
            String trackingLink = offerClickListener.offer.trackingLink;
            // Without a tracking link the tap has no effect.
            if( trackingLink != null){
                LibUtil.gotoLinkUrl(trackingLink, offerClickListener.context);
            }
        }else if( inprogOfferType == InProgOfferUtil.InprogOfferType.APP_IS_INSTALLED){
            LibUtil.gotoInstalledApp(offerClickListener.offer.packageName, offerClickListener.context);
        }
    }
}
