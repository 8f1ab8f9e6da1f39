/*
 * Reads the route bean and circuit JSON in initData, shows the route and its discounted fare in
 * initViews, and books on the call button. book finds the start area's coordinates in the circuit
 * JSON and posts the order. orderCallback turns a successful answer into an open order gate in
 * MqttService and a move to the waiting page.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Books an interval-route car (type 5) on the route chosen in AreaCarFragment: "bean" is the route,
 * "result" the whole circuit answer, which holds the start area's position. A booked order waits
 * for its car in WaitingOrderActivity.
 */
public class CallCarActivity extends BaseActivity {

    private RouteDataBean route;
    private String circuitResult;

    /**
     * On code 200 with an or_id, the push gate is opened for that order before the waiting page
     * starts, so driver pushes for it pass MqttService's filter; this page then closes. Any other
     * answer keeps the page open with the server's message.
     */
    private AjaxCallBack<String> orderCallback = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String t) {
            hideLoading();
            // or_id sits inside the data object, and a missing one sends even a 200 answer down
            // the error path.
            String orderId = ResponseParser.getInstance().getValue(ResponseParser.getInstance().getValue(t, "data"), "or_id");
            if (ResponseParser.getInstance().getCode(t) == 200 && orderId != null) {
                MqttService.enableRequest(orderId);
                Intent intent = new Intent(CallCarActivity.this, WaitingOrderActivity.class);
                intent.putExtra("or_id", orderId);
                startActivity(intent);
                finishPage();
            } else {
                showToast(ResponseParser.getInstance().getMessage(t));
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            // The indicator that book shows is hidden on both paths, so the page is usable again.
            hideLoading();
            showToast(getString(R.string.network_connect_failed));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_car;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // Both extras must be present, since initViews, fare and book dereference them without a
        // null check.
        route = (RouteDataBean) getIntent().getSerializableExtra("bean");
        circuitResult = getIntent().getStringExtra("result");
    }

    @Override
    protected void onAfterInit() {
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_call_start)).setText(route.getStartAddr());
        ((TextView) findViewById(R.id.tv_call_end)).setText(route.getEndAddr());
        ((TextView) findViewById(R.id.tv_call_price)).setText(String.format(Locale.ROOT, "%.2f元", fare()));
        ((TextView) findViewById(R.id.tv_call_notice)).setText(route.getHint());
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back_btn).setOnClickListener(clickListener);
        findViewById(R.id.btn_call_car).setOnClickListener(clickListener);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finishPage();
        } else if (v.getId() == R.id.btn_call_car) {
            book();
        }
    }

    /**
     * For example, price "20" with discount 0.8 gives 16.0, shown as 16.00. A non-numeric price
     * throws NumberFormatException.
     */
    private double fare() {
        return Double.parseDouble(route.getPrice()) * route.getDiscount();
    }

    /** Sends the order for the chosen route, from the start area's position in the circuit answer. */
    private void book() {
        JSONObject start = null;
        try {
            // The data object maps each start address to an array of routes, and the entry whose
            // id equals the chosen route's id is taken. If several match the last one wins; if
            // none does, start stays null.
            JSONArray routes = new JSONObject(circuitResult).getJSONObject("data").getJSONArray(route.getStartAddr());
            for (int i = 0; i < routes.length(); i++) {
                if (routes.getJSONObject(i).getInt("id") == route.getId()) {
                    start = routes.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed, so the order is still sent, with empty coordinates.
            e.printStackTrace();
        }
        AjaxParams params = new AjaxParams();
        params.put("p_id", getUid());
        // The stored token goes through TokenManager's encode before it is sent.
        params.put("token", TokenManager.getInstance().encode(getToken()));
        params.put("type", "5");
        params.put("line_id", String.valueOf(route.getId()));
        params.put("start", route.getStartAddr());
        params.put("start_lat", start == null ? "" : start.optString("start_lat"));
        params.put("start_lon", start == null ? "" : start.optString("start_lon"));
        params.put("end", route.getEndAddr());
        // Locale.ROOT keeps the decimal separator a dot, matching the fare shown in initViews.
        params.put("price", String.format(Locale.ROOT, "%.2f", fare()));
        params.put("cityid", String.valueOf(MyApplication.cityAdCode));
        showLoading();
        postRequest("https://api.ridebooking.example/xxx/index.php/sectionpa/order/submitOrder", params, orderCallback);
    }
}
