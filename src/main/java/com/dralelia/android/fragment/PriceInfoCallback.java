/*
 * Handles the reply to the driver and price lookup. onSuccess passes the body to
 * handleFlagResponse, which reads "flag" from the JSON and dispatches on it. It shares several
 * HomeFragment fields with the order flow: serviceMode, pendingMode, lastTimestamp, pendingOrderId
 * and scheduledTime. A failure takes the same steps as flag "0" except that no message is shown.
 */
package com.dralelia.android.fragment;

import android.view.View;

import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Driver and price lookup handler. A failure clears the driver info, reloads the order list and
 * sets the poll state to 2.
 */
class PriceInfoCallback extends AjaxCallBack {
    /**
     * The callback holds no state of its own. Every result is written into this fragment.
     */
    final HomeFragment fragment;

    PriceInfoCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // updateDriverInfo is a static helper that takes the fragment. Passing null instead of a
        // response is used to clear the driver info.
        HomeFragment.updateDriverInfo(this.fragment, null);
        this.fragment.loadOrderList(this.fragment.serviceMode);
        this.fragment.setPollState(2);
    }

    /**
     * Synchronized so overlapping responses update the fragment one at a time. Flag "0" shows the
     * message and reloads. Flag "1" applies the result. Flag "2" updates the driver info.
     */
    public synchronized void handleFlagResponse(String t) {
        super.onSuccess(t);
        try {
            // A body that is null, is not JSON or has no flag throws here. The catch below then
            // leaves the fragment unchanged. Any flag other than 0, 1 or 2 does nothing.
            String flag = new JSONObject(t).getString("flag");
            if (flag.equals("0")) {
                // noCarHint is hidden before the message is shown.
                this.fragment.noCarHint.setVisibility(View.GONE);
                String msg = ResponseParser.getInstance().getMsg(t);
                this.fragment.showMessage(msg);
                this.fragment.setPollState(2);
                HomeFragment.updateDriverInfo(this.fragment, null);
                this.fragment.loadOrderList(this.fragment.serviceMode);
            } else if (flag.equals("1")) {
                // The "distanceNum" field is stored as the pending order id.
                String resultOrderId = ResponseParser.getInstance().getField(t, "distanceNum");
                // Any of these three fields missing or non-numeric throws. The catch then skips
                // every step below.
                long timesp = Long.parseLong(ResponseParser.getInstance().getField(t, "timestamp"));
                int carType = Integer.parseInt(ResponseParser.getInstance().getField(t, "typeCar"));
                long scheduledTime = Long.parseLong(ResponseParser.getInstance().getField(t, "time"));
                // The markers are updated from every valid response, including one whose timestamp
                // is older than lastTimestamp.
                HomeFragment.updateDriverMarkers(this.fragment, t, carType);
                // lastTimestamp only moves forward; an older timestamp leaves it unchanged.
                if (timesp >= this.fragment.lastTimestamp) {
                    this.fragment.lastTimestamp = timesp;
                }
                this.fragment.pendingOrderId = resultOrderId;
                this.fragment.scheduledTime = scheduledTime;
                // selectCarType runs only after pendingOrderId and scheduledTime are stored, so it
                // sees the new values.
                HomeFragment.selectCarType(this.fragment, this.fragment.serviceMode, false);
                // In pendingMode 1 the order is submitted at once with the id and time just read,
                // and rideStatus is reset to 0 first.
                if (this.fragment.pendingMode == 1) {
                    this.fragment.rideStatus = 0;
                    // Only the last two arguments carry data: the id and time from this response.
                    // The rest are -1, false or null.
                    this.fragment.submitOrderRequest(-1, false, null, null, null, null, null, null, resultOrderId, scheduledTime);
                }
            } else if (flag.equals("2")) {
                HomeFragment.updateDriverInfo(this.fragment, t);
                // Unlike flags "0" and "1", this path does not reload the order list.
                this.fragment.setPollState(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSuccess(Object t) {
        handleFlagResponse((String) t);
    }
}
