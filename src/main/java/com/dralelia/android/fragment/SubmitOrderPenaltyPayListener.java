/*
 * Opens the damage-payment screen for a submitted order when the pay flow calls onPayRequested.
 * SubmitOrderCallback passes or_id, money, balance and givemon to startPayFlow, and they arrive
 * here as the four parameters. The extras match those built by ResubmitOrderPenaltyPayListener.
 */
package com.dralelia.android.fragment;

import android.content.Intent;

import com.calsaren.dralelia.wxapi.WXPayEntryActivity;

/**
 * Payment listener in which only onPayRequested acts. It opens WXPayEntryActivity with entry mode
 * "3" and the damage payment details.
 */
class SubmitOrderPenaltyPayListener implements OrderActionListener {
    /**
     * Used only to reach the callback's fragment, both for the Intent context and for
     * startActivity.
     */
    final SubmitOrderCallback callback;

    SubmitOrderPenaltyPayListener(SubmitOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPaymentStarted() {
    }

    @Override
    public void onPaymentDismissed() {
    }

    @Override
    public void onPayRequested(String damagesID, String damount, String balance, String giveuser) {
        Intent intent = new Intent(this.callback.fragment.getContext(), WXPayEntryActivity.class);
        // The extras use keys with an "l" prefix, so the entry activity must read these keys for
        // entry mode "3".
        intent.putExtra("enter", "3");
        intent.putExtra("ldamagesID", damagesID);
        intent.putExtra("ldamount", damount);
        intent.putExtra("ldbalance", balance);
        intent.putExtra("ldgivemoney", giveuser);
        this.callback.fragment.startActivity(intent);
    }

    @Override
    public void onPaymentDone() {
    }

    @Override
    public void onPaymentFailed() {
    }
}
