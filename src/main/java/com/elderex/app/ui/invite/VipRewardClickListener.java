/*
 * Click listener for the VIP reward row. It shows the reward choices from the response it was
 * built with, and routes the selection through PaymentChoiceResponse to the reward request.
 */
package com.elderex.app.ui.invite;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.http_request.InviteMainRequest;
import com.belrolio.util.InvitePaymentChoicesUtil;

class VipRewardClickListener implements View.OnClickListener {

    final InviteMainFragment fragment;
    final InviteMainRequest.ResponseInfo info;
    final Activity activity;
    final TextView textView;

    VipRewardClickListener(InviteMainFragment fragment, InviteMainRequest.ResponseInfo info, Activity activity, TextView textView) {
        this.fragment = fragment;
        this.info = info;
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // The text view is passed on so that the request can show a placeholder, then the chosen
        // reward's text or the restored text.
        InvitePaymentChoicesUtil.showMenuChoices(info.vipRewardChoiceList, activity, textView, new PaymentChoiceResponse(this));
    }
}
