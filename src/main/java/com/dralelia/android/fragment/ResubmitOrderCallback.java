/*
 * Handles the reply to an order request. onSuccess passes the body to handleResponse, which parses
 * it as a JSONObject and through ResponseParser and branches on the ret code. Code 201 shows msg,
 * resets the state and may start a penalty payment. Code 200 either fetches the result, or sets up
 * the in-progress order: stores the raw response, polls with message 33, enables MQTT and moves
 * the map. Code 204 clears the session and code 203 fetches the result. Any exception stops
 * processing where it is thrown, and steps already taken stay in effect.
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
 * Response handler for an order request. It branches on the "ret" code that the parser reads from
 * the body: 201, 200, 204 and 203 act.
 */
class ResubmitOrderCallback extends AjaxCallBack {
    /**
     * All updates go through this fragment and its handler.
     */
    final HomeFragment fragment;

    ResubmitOrderCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * On a network failure a message is shown and loading is dismissed. No order state changes.
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // The text comes from a resource id resolved through the fragment.
        this.fragment.showMessage(this.fragment.getStringRes(2131361894));
        this.fragment.dismissLoading();
    }

    /**
     * Loading is dismissed before parsing, so it is cleared even if parsing throws. A null
     * response does nothing else. Exceptions are only printed.
     */
    public void handleResponse(String t) {
        super.onSuccess(t);
        this.fragment.dismissLoading();
        String data;
        String state;
        String msg;
        try {
            if (t != null) {
                // The body must parse as a JSON object. Otherwise this line throws before any
                // branch runs.
                JSONObject body = new JSONObject(t);
                // Any code other than the four below does nothing beyond dismissing the indicator.
                int ret = ResponseParser.getInstance().getRet(t);
                data = ResponseParser.getInstance().getData(t);
                SharedPreferences preferences;
                SharedPreferences.Editor editor;
                if (ret == 201) {
                    // getString throws when msg is absent. The catch swallows that, so the order
                    // state is then left unchanged.
                    msg = body.getString("msg");
                    this.fragment.showMessage(msg);
                    this.fragment.setOrderState(0);
                    // The state is read out of the data payload. Only "3" starts payment, and the
                    // stored order values are left as they are here.
                    state = ResponseParser.getInstance().getData(data);
                    if (state != null && !state.equals("") && state.equals("3")) {
                        String orderId = ResponseParser.getInstance().getField(data, "or_id");
                        String money = ResponseParser.getInstance().getField(data, "money");
                        String balance = ResponseParser.getInstance().getField(data, "balance");
                        String giveMoney = ResponseParser.getInstance().getField(data, "givemon");
                        // Each field is passed exactly as read. The listener is given this
                        // callback.
                        this.fragment.startPayFlow(5, new ResubmitOrderPenaltyPayListener(this), orderId, money, balance, giveMoney);
                    }
                } else if (ret == 200) {
                    // As in the 201 branch, the state is read by calling getData on the data
                    // string.
                    state = ResponseParser.getInstance().getData(data);
                    if (state != null) {
                        if (state.equals("2")) {
                            String date;
                            String status = ResponseParser.getInstance().getField(data, "status");
                            // A missing status, or any status other than "5", fetches the result.
                            // Status "5" shows the date and the dialog instead.
                            if (status == null || !status.equals("5")) {
                                date = ResponseParser.getInstance().getField(data, "date");
                                // This path passes true then false, while the status poll passes
                                // true for both flags.
                                this.fragment.getResult(date, true, false);
                            } else {
                                date = ResponseParser.getInstance().getField(data, "date");
                                this.fragment.showDate(date);
                                this.fragment.showQxxDialog(0, "1", null);
                            }
                        } else {
                            // "data" must be a JSON object, or getJSONObject throws and nothing
                            // below runs.
                            JSONObject orderData = body.getJSONObject("data");
                            // The award is applied for every state other than "2", even when the
                            // layout setup below is skipped.
                            HomeFragment.applyAward(this.fragment, orderData);
                            // The setup is skipped when all three layouts are already VISIBLE (0).
                            if (!(HomeFragment.inProgressLayout.getVisibility() == View.VISIBLE && this.fragment.rideLayout.getVisibility() == View.VISIBLE && HomeFragment.orderFooterLayout.getVisibility() == View.VISIBLE)) {
                                // Message 2 carries serviceMode as its arg1.
                                this.fragment.handler.obtainMessage(2, this.fragment.serviceMode, 0).sendToTarget();
                                preferences = MyApplication.getInstance().getSharedPreferences("orRecord", 0);
                                editor = preferences.edit();
                                // Only "orRecordPar" is written, holding the whole raw response.
                                editor.putString("orRecordPar", t);
                                editor.commit();
                                // The order id must be set here, because the poll parameters and
                                // the MQTT call below both use it.
                                this.fragment.currentOrderId = ResponseParser.getInstance().getField(data, "or_id");
                                this.fragment.handler.postDelayed(this.fragment.timeoutRunnable, 1000);
                                try {
                                    // Queued message 33 is removed before a new one is sent, so
                                    // only one 3500 ms polling chain runs.
                                    this.fragment.handler.removeMessages(33);
                                } catch (Exception e) {
                                }
                                AjaxParams pollParams = new AjaxParams();
                                pollParams.put("oid", this.fragment.currentOrderId);
                                pollParams.put("way", "0");
                                // The poll parameters travel as the message object: oid is the
                                // current order id and way is "0".
                                this.fragment.handler.obtainMessage(33, pollParams).sendToTarget();
                                this.fragment.setRideLayoutOff();
                                // The same id is given to MQTT. The end-of-ride callback disables
                                // it again.
                                MqttService.enableRequest(this.fragment.currentOrderId);
                                String startLonLat = ResponseParser.getInstance().getField(data, "start_lonlat");
                                if (startLonLat != null) {
                                    // Exactly two comma-separated numeric parts are required. The
                                    // first becomes the latitude and the second the longitude.
                                    String[] parts = startLonLat.split(",");
                                    // String.split never returns null. Example: "30.5,114.2" gives
                                    // the point (30.5, 114.2), while "1,2,3" is skipped. A
                                    // non-numeric part throws here, after all the setup above has
                                    // already run.
                                    if (parts != null && parts.length == 2) {
                                        this.fragment.moveToLocation(new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
                                    }
                                }
                            }
                        }
                    }
                } else if (ret == 204) {
                    // Code 204 reads "error", clears the session and resets the map and order UI.
                    msg = body.getString("error");
                    this.fragment.showMessage(msg);
                    this.fragment.clearUserSession();
                    this.fragment.resetMapView();
                    this.fragment.endOrderUi();
                    this.fragment.setOrderState(0);
                } else if (ret == 203) {
                    // This branch reads msg through the parser instead of the JSONObject. It
                    // fetches the result before showing the message.
                    msg = ResponseParser.getInstance().getMsg(t);
                    String date = ResponseParser.getInstance().getField(data, "date");
                    this.fragment.getResult(date, true, false);
                    this.fragment.showMessage(msg);
                }
            }
        } catch (Exception e2) {
            // Exceptions are only printed. Nothing is rolled back, and no message is shown.
            e2.printStackTrace();
        }
    }

    public void onSuccess(Object t) {
        handleResponse((String) t);
    }
}
