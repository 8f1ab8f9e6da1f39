/*
 * Runs one step of the waiting screen's countdown on HomeFragment's handler. It reads the price
 * counter and the amount back from their text views, updates both, then reacts to particular
 * counter values. The runnable keeps no state of its own, so the views' text is all that carries
 * over from one tick to the next. The chain continues only because each run posts
 * fragment.timeoutRunnable again. Counter value 60 schedules handler message 34, awardTime may
 * send the high-price request, and 120 ends the chain.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxParams;

import com.dralelia.model.crypto.TokenManager;

/**
 * One-second tick. It advances the price counter, nudges the amount, fires the price-based
 * actions, and reposts itself until the counter reaches 120.
 */
class WaitingTickRunnable implements Runnable {
    /**
     * The fragment whose views, handler, flags and request helpers every tick reads and writes.
     */
    final HomeFragment fragment;

    WaitingTickRunnable(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // priceView must hold an integer, or this throws. The counter only increases while it is
        // 120 or less. For example, a value of 119 becomes 120 and ends the chain below.
        int price = Integer.parseInt(this.fragment.priceView.getText().toString().trim());
        if (price <= 120) {
            price++;
        }
        // The limit is read first so it can double as the value shown: it stays the limit when the
        // raised amount passes it, and is replaced by the raised amount otherwise.
        int intChange = fragment.getBudgetLimit();
        // This adds 0, 1 or 2 to the amount, capped at getBudgetLimit(). For example, amount 10
        // plus 2 under a limit of 15 gives 12, and under a limit of 11 gives 11. If the amount
        // text is empty, the amount becomes 0.
        int changePrice = (int) (Math.random() * 3.0d);
        String earn = this.fragment.amountView.getText().toString().trim();
        if (earn.equals("")) {
            intChange = 0;
        } else {
            // earn is reused to hold the raised amount as text; amount text that is not an integer
            // throws here.
            earn = "" + (Integer.parseInt(earn) + changePrice);
            if (Integer.parseInt(earn) <= intChange) {
                intChange = Integer.parseInt(earn);
            }
        }
        this.fragment.amountView.setText("" + intChange);
        this.fragment.priceView.setText("" + price);
        // At 60 (except in serviceMode 1), refresh is enabled, and message 34 disables it again
        // 5000 ms later.
        if (price == 60 && this.fragment.serviceMode != 1) {
            this.fragment.setRefreshEnabled(true);
            this.fragment.handler.sendEmptyMessageDelayed(34, 5000);
        }
        if (this.fragment.awardStatus == 1) {
            // The high-price request is sent once the counter equals awardTime. It requires
            // awardStatus 1, awardRule 2, and non-zero awardTime and awardId.
            if (this.fragment.awardRule == 2 && this.fragment.awardTime != 0 && price == this.fragment.awardTime && this.fragment.awardId != 0) {
                String u_id;
                String or_id;
                String userToken;
                // Built fresh for each request, so no parameters carry over between ticks.
                AjaxParams postParams = new AjaxParams();
                // A null user id, order id or token is sent as an empty string. The token is
                // encrypted before it is sent.
                if (this.fragment.getUserId() == null) {
                    u_id = "";
                } else {
                    u_id = this.fragment.getUserId();
                }
                postParams.put("u_id", u_id);
                if (this.fragment.currentOrderId == null) {
                    or_id = "";
                } else {
                    or_id = this.fragment.currentOrderId;
                }
                postParams.put("or_id", or_id);
                // awardId was checked to be non-zero above, so h_id is never "0".
                postParams.put("h_id", String.valueOf(this.fragment.awardId));
                if (this.fragment.getToken() == null) {
                    userToken = "";
                } else {
                    // The server receives TokenManager's MD5 hex of the stored token, not the raw
                    // token.
                    userToken = TokenManager.getInstance().encrypt(this.fragment.getToken());
                }
                postParams.put("token", userToken);
                // The response goes to the fragment's cancelCallback.
                this.fragment.postRequest("https://api.ridebooking.example/xxx/index.php/Sectionpa/push/highPrice", postParams, this.fragment.cancelCallback);
            }
        }
        // At 120 the tick is not reposted. A tag of null or "0" shows the dialog. A tag of "1"
        // cancels the push and resets the price tabs. Any other tag does nothing.
        if (price == 120) {
            Object tag = this.fragment.priceView.getTag();
            if (tag != null && !tag.toString().trim().equals("0")) {
                if (tag != null && tag.toString().trim().equals("1")) {
                    // Both serviceMode branches cancel the push for currentOrderId with arguments
                    // 1 and true, so serviceMode does not change the outcome here.
                    if (this.fragment.serviceMode == 1) {
                        HomeFragment.sendPushCancel(this.fragment, 1, this.fragment.currentOrderId, true);
                    } else {
                        HomeFragment.sendPushCancel(this.fragment, 1, this.fragment.currentOrderId, true);
                    }
                    // The price tabs are reset only after the cancel request has been started.
                    this.fragment.resetPriceTabs();
                }
            } else {
                this.fragment.showQxDialog();
            }
        } else {
            // Any counter value other than 120 keeps the chain going, including values above it.
            // For example, a counter already reading 125 is left at 125 and the tick keeps
            // reposting.
            this.fragment.handler.postDelayed(this.fragment.timeoutRunnable, 1000);
        }
    }
}
