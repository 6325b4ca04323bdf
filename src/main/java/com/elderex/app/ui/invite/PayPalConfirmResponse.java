/*
 * Receives the email confirmed in the PayPal input dialog and sends the VIP reward request, using
 * the text view and activity held by the listener chain.
 */
package com.elderex.app.ui.invite;

import com.belrolio.model.VipRewardChoiceData;
import com.belrolio.utils_dialog.PayPalInputDialogUtil;

class PayPalConfirmResponse implements PayPalInputDialogUtil.IResponse {

    final PaymentChoiceResponse parent;
    final VipRewardChoiceData data;

    PayPalConfirmResponse(PaymentChoiceResponse parent, VipRewardChoiceData dataObj) {
        this.parent = parent;
        this.data = dataObj;
    }

    @Override
    public void onClickConfirm(String paypalEmail) {
        // The chosen reward and the typed email go through the same request path that non-PayPal
        // choices use.
        InviteMainFragment.handleVipRequest(data, paypalEmail, parent.outer.textView, parent.outer.activity);
    }
}
