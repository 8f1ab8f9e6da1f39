/*
 * Drives HomeFragment after an order request returns. handleResponse parses the body once, pulls
 * out the "data" payload and branches on "ret". Code 201 reports a message and may clear stored
 * order values and start a payment flow. Code 200 either fetches or shows a result, or sets up an
 * active order: UI, stored raw response, timeout tick, polling message 33, MQTT request and map
 * position. Code 204 clears the session and resets the UI, and 203 fetches a result and shows the
 * parser's message.
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Response handler for an order request. It branches on the integer "ret" in the body: 201, 200,
 * 204 and 203 act, and any other code is ignored.
 */
class SubmitOrderCallback extends AjaxCallBack {
    /**
     * Also read by SubmitOrderPenaltyPayListener, which reaches the fragment through this
     * callback.
     */
    final HomeFragment fragment;

    SubmitOrderCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * On a network failure a message is shown and the loading indicator is dismissed. No order
     * state is changed.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        this.fragment.showMessage(this.fragment.getStringRes(2131361894));
        this.fragment.dismissLoading();
    }

    /**
     * Loading is dismissed before parsing, so it is cleared even when parsing throws. A null
     * response does nothing else. Any exception, such as bad JSON or a missing "ret", is only
     * printed, and steps already run stay applied.
     */
    public void handleResponse(String t) {
        // The base success handler still runs, even though handleResponse is the entry point.
        super.onSuccess(t);
        this.fragment.dismissLoading();
        String data;
        String state;
        String msg;
        try {
            if (t != null) {
                JSONObject body = new JSONObject(t);
                // getInt also accepts a numeric string such as "200", because the JSON library
                // coerces it to an int.
                int ret = body.getInt("ret");
                // The payload string is extracted once and reused by every branch for its field
                // lookups.
                data = ResponseParser.getInstance().getData(t);
                SharedPreferences preferences;
                SharedPreferences.Editor editor;
                if (ret == 201) {
                    msg = body.getString("msg");
                    this.fragment.showMessage(msg);
                    // Order state is reset to 0 for every 201, before the payment check and
                    // whether or not it passes.
                    this.fragment.setOrderState(0);
                    // The state value is read out of the data payload in the same way the payload
                    // was read out of the body. Only state "3" starts the payment flow.
                    state = ResponseParser.getInstance().getData(data);
                    if (state != null && !state.equals("") && state.equals("3")) {
                        preferences = MyApplication.getInstance().getSharedPreferences("orRecord", 0);
                        editor = preferences.edit();
                        // In SharedPreferences, putString with a null value removes the key. Both
                        // stored order values are gone before payment starts.
                        editor.putString("amountMoney", null);
                        editor.putString("orRecordPar", null);
                        editor.commit();
                        // All four fields are read from the payload string rather than from body.
                        String orderId = ResponseParser.getInstance().getField(data, "or_id");
                        String money = ResponseParser.getInstance().getField(data, "money");
                        String balance = ResponseParser.getInstance().getField(data, "balance");
                        String giveMoney = ResponseParser.getInstance().getField(data, "givemon");
                        // The four fields are passed in the order or_id, money, balance, givemon.
                        // The listener opens the payment screen with them.
                        this.fragment.startPayFlow(5, new SubmitOrderPenaltyPayListener(this), orderId, money, balance, giveMoney);
                    }
                } else if (ret == 200) {
                    // As in the 201 branch, the state is the payload's own "data"; a null state
                    // ends the 200 handling with no effect.
                    state = ResponseParser.getInstance().getData(data);
                    if (state != null) {
                        if (state.equals("2")) {
                            String date;
                            String status = ResponseParser.getInstance().getField(data, "status");
                            // A missing status, or any status other than "5", fetches the result
                            // for the date. Status "5" shows the date and the dialog instead.
                            if (status == null || !status.equals("5")) {
                                date = ResponseParser.getInstance().getField(data, "date");
                                // The two flags passed are true and then false, the same pair the
                                // 203 branch uses.
                                this.fragment.getResult(date, true, false);
                            } else {
                                date = ResponseParser.getInstance().getField(data, "date");
                                this.fragment.showDate(date);
                                this.fragment.showQxxDialog(0, "1", null);
                            }
                        } else {
                            // Any state other than "2" is handled as an active order. "data" must
                            // be a JSON object here, or getJSONObject throws and the rest is
                            // skipped.
                            JSONObject orderData = body.getJSONObject("data");
                            // applyAward gets the parsed JSON object from body, while the lines
                            // below read fields from the payload string.
                            HomeFragment.applyAward(this.fragment, orderData);
                            // The setup below is skipped when all three layouts are already
                            // VISIBLE (0).
                            if (!(HomeFragment.inProgressLayout.getVisibility() == View.VISIBLE && this.fragment.rideLayout.getVisibility() == View.VISIBLE && HomeFragment.orderFooterLayout.getVisibility() == View.VISIBLE)) {
                                // Message 2 carries serviceMode as arg1 and is queued on the
                                // handler rather than run here.
                                this.fragment.handler.obtainMessage(2, this.fragment.serviceMode, 0).sendToTarget();
                                // These preferences come from MyApplication rather than from the
                                // fragment's activity.
                                preferences = MyApplication.getInstance().getSharedPreferences("orRecord", 0);
                                editor = preferences.edit();
                                editor.putString("amountMoney", null);
                                // The whole raw response is kept under "orRecordPar", and the
                                // stored amount is cleared.
                                editor.putString("orRecordPar", t);
                                editor.commit();
                                // currentOrderId must be set here, before the poll parameters and
                                // the MQTT request use it.
                                this.fragment.currentOrderId = ResponseParser.getInstance().getField(data, "or_id");
                                // This starts the one-second timeoutRunnable tick.
                                this.fragment.handler.postDelayed(this.fragment.timeoutRunnable, 1000);
                                // The try covers only removeMessages; an exception there is
                                // ignored and the poll is still sent.
                                try {
                                    // Any queued message 33 is removed first. Message 33 reposts
                                    // itself every 3500 ms, so without this removal a second
                                    // polling chain would run beside the first.
                                    this.fragment.handler.removeMessages(33);
                                } catch (Exception e) {
                                }
                                // The first poll is sent at once, carrying oid and way "0" as the
                                // message object.
                                AjaxParams pollParams = new AjaxParams();
                                pollParams.put("oid", this.fragment.currentOrderId);
                                pollParams.put("way", "0");
                                this.fragment.handler.obtainMessage(33, pollParams).sendToTarget();
                                this.fragment.updateServiceView(this.fragment.serviceMode);
                                // The two setTabState calls and setTabBackground switch the tabs
                                // to their selected resources before the ride layout is turned
                                // off.
                                this.fragment.setTabState(this.fragment.tabIcon, this.fragment.tabIconSelected, this.fragment.getStringRes(2131362072));
                                this.fragment.setTabState(this.fragment.tabLabel, this.fragment.tabLabelSelected, this.fragment.getStringRes(2131362055));
                                this.fragment.setTabBackground(this.fragment.tabBg, this.fragment.tabBgSelected);
                                this.fragment.setRideLayoutOff();
                                // The MQTT request is enabled for the same order id that the poll
                                // uses.
                                MqttService.enableRequest(this.fragment.currentOrderId);
                                // start_lonlat is optional; without it the map keeps its current
                                // position.
                                String startLonLat = ResponseParser.getInstance().getField(data, "start_lonlat");
                                if (startLonLat != null) {
                                    // Exactly two comma-separated parts are required. parts[0]
                                    // becomes the LatLng latitude and parts[1] the longitude. A
                                    // non-numeric part throws after all the steps above have
                                    // already run.
                                    String[] parts = startLonLat.split(",");
                                    if (parts != null && parts.length == 2) {
                                        this.fragment.moveToLocation(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
                                    }
                                }
                            }
                        }
                    }
                } else if (ret == 204) {
                    // Code 204 reads "error" rather than "msg". It clears the user session and
                    // resets the map and order UI.
                    msg = body.getString("error");
                    this.fragment.showMessage(msg);
                    this.fragment.clearUserSession();
                    this.fragment.resetMapView();
                    this.fragment.endOrderUi();
                    this.fragment.setOrderState(0);
                } else if (ret == 203) {
                    // Code 203 takes its message from the parser rather than from the body's
                    // "msg".
                    msg = ResponseParser.getInstance().getMsg(t);
                    String date = ResponseParser.getInstance().getField(data, "date");
                    // Unlike 201 and 204, this branch does not change the order state. The result
                    // is fetched before the message is shown.
                    this.fragment.getResult(date, true, false);
                    this.fragment.showMessage(msg);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The response must be a String; the cast runs outside handleResponse's try, so any other type
     * throws here.
     */
    public void onSuccess(Object t) {
        handleResponse((String) t);
    }
}
