/*
 * Reuses the passenger order detail screen for a finished trip. It overrides showOrder, sets the
 * title and the payment status from intent extras, and fetches the trip from the server. A reply
 * with code 200 hands the data and its driverInfo part to the inherited listFields; any other code
 * or a failed request only shows a toast.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;

import com.dralelia.android.R;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.crypto.TokenManager;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * A finished trip of the trip list (extras info_order, typenum, payment, coupon): route,
 * distance, time, fare and driver as the server keeps them.
 */
public class TriprecorInfoActivity extends OrderPassengerInfoActivity {

    /**
     * The record and way arguments are not used; everything comes from the intent extras and the
     * server reply.
     */
    @Override
    protected void showOrder(String record, int way) {
        Intent intent = getIntent();
        titleText.setText("行程详情");
        String payment = intent.getStringExtra("payment"), coupon = intent.getStringExtra("coupon");
        // An empty or missing payment shows "已完成". A non-empty coupon is appended, so payment "微信"
        // with coupon "5元" reads "微信（优惠券 5元）".
        statusText.setText(payment == null || payment.equals("") ? "已完成" : payment);
        if (coupon != null && !coupon.equals("")) {
            statusText.append("（优惠券 " + coupon + "）");
        }
        // The user id and token come from the "user_id" preferences. Missing values are sent as
        // null, and the token is encoded through TokenManager before it is sent.
        SharedPreferences user = getSharedPreferences("user_id", 0);
        AjaxParams params = new AjaxParams();
        params.put("id", intent.getStringExtra("info_order"));
        params.put("typenum", intent.getStringExtra("typenum"));
        params.put("p_id", user.getString("uid", null));
        params.put("token", TokenManager.getInstance().encode(user.getString("token", null)));
        new AfinalRequestManager(this).post("https://api.example/xxx/index.php/Sectionpa/index/triplistsMsg", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                ResponseParser parser = ResponseParser.getInstance();
                // Only code 200 counts as success; for any other code the server's message is
                // shown in a toast and the fields stay unfilled.
                if (parser.getCode(t) == 200) {
                    String data = parser.getData(t);
                    listFields(data, parser.getValue(data, "driverInfo"));
                } else {
                    ToastUtil.show(TriprecorInfoActivity.this, parser.getMessage(t));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ToastUtil.show(TriprecorInfoActivity.this, getString(R.string.operation_failed));
            }
        });
    }
}
