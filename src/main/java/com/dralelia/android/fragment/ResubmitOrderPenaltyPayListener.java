/*
 * Launches the payment screen from the owner's fragment when onPayRequested fires, putting the
 * four values into Intent extras. The other four callbacks are empty, so preparing, finishing,
 * failing or cancelling has no effect here.
 */
package com.dralelia.android.fragment;

import android.content.Intent;

import com.calsaren.dralelia.wxapi.WXPayEntryActivity;

/**
 * Listener for the payment flow started by ResubmitOrderCallback. Only onPayRequested acts; the other
 * callbacks do nothing.
 */
class ResubmitOrderPenaltyPayListener implements OrderActionListener {
    /**
     * Only its fragment is used: once as the Intent's context and once to start the activity.
     */
    final ResubmitOrderCallback owner;

    ResubmitOrderPenaltyPayListener(ResubmitOrderCallback owner) {
        this.owner = owner;
    }

    public void onPrepare() {
    }

    public void onPayRequested(String damagesId, String damagesAmount, String balance, String giveMoney) {
        // Opens WXPayEntryActivity with "enter" set to "3" and the four values under the
        // "ld"-prefixed extras.
        Intent it = new Intent(this.owner.fragment.getContext(), WXPayEntryActivity.class);
        it.putExtra("enter", "3");
        it.putExtra("ldamagesID", damagesId);
        it.putExtra("ldamount", damagesAmount);
        it.putExtra("ldbalance", balance);
        it.putExtra("ldgivemoney", giveMoney);
        this.owner.fragment.startActivity(it);
    }

    public void onFinish() {
    }

    public void onError() {
    }

    public void onCancel() {
    }
}
