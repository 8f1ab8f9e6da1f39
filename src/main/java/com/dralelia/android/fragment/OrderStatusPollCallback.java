/*
 * Handles each reply to the order-status poll. onSuccess passes the body to handlePollStatus,
 * which reads status and date. Once status reaches 3 or more, it stops message 33 and
 * timeoutRunnable on the fragment's handler. It then asks the fragment for the result with that
 * date.
 */
package com.dralelia.android.fragment;

import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Status check for the message-33 poll. A failure does nothing beyond the base class.
 */
class OrderStatusPollCallback extends AjaxCallBack {
    /**
     * Only the handler, timeoutRunnable and getResult of this fragment are used.
     */
    final HomeFragment fragment;

    OrderStatusPollCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    public void handlePollStatus(String t) {
        // The base class is notified before the body is inspected. A null body stops after this
        // call.
        super.onSuccess(t);
        if (t != null) {
            String status = ResponseParser.getInstance().getField(t, "status");
            String date = ResponseParser.getInstance().getField(t, "date");
            // The status is parsed only when it is present and a number.
            // Any value below 3 leaves the polling running.
            if (status != null && status.matches("\\d+") && Integer.parseInt(status) >= 3) {
                try {
                    // Both the 3500 ms poll and the one-second tick are stopped before the result
                    // is fetched, so neither fires again afterwards.
                    this.fragment.handler.removeMessages(33);
                } catch (Exception e) {
                }
                try {
                    this.fragment.handler.removeCallbacks(this.fragment.timeoutRunnable);
                } catch (Exception e2) {
                }
                // date is passed as read, so it is null if the field was absent. This poll passes
                // true for both flags.
                this.fragment.getResult(date, true, true);
            }
        }
    }

    public void onSuccess(Object t) {
        handlePollStatus((String) t);
    }
}
