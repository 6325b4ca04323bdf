/*
 * Handles the choice picked from the reward menu. A PayPal choice opens an email input dialog,
 * pre-filled with the stored email. Any other choice sends the reward request at once, with a null
 * email.
 */
package com.elderex.app.ui.invite;

import com.belrolio.localcache.GlobalVar;
import com.belrolio.model.VipRewardChoiceData;
import com.belrolio.util.InvitePaymentChoicesUtil;
import com.belrolio.utils_dialog.PayPalInputDialogUtil;

class PaymentChoiceResponse implements InvitePaymentChoicesUtil.IResponse {

    final VipRewardClickListener outer;

    PaymentChoiceResponse(VipRewardClickListener listener) {
        this.outer = listener;
    }

    @Override
    public void onSelectItem(VipRewardChoiceData dataObj) {
        String paypalEmail = null;
        // Only PayPal choices need an email, so only they go through the input dialog; the request
        // is sent later from PayPalConfirmResponse.
        if (dataObj.isPayPal) {
            paypalEmail = GlobalVar.sPayPalEmail;
            PayPalInputDialogUtil.showPayPalInput(paypalEmail, outer.activity, new PayPalConfirmResponse(this, dataObj));
        } else {
            InviteMainFragment.handleVipRequest(dataObj, paypalEmail, outer.textView, outer.activity);
        }
    }
}
