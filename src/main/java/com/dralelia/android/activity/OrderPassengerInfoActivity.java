/*
 * Shows an order record in two parts. listFields builds a label and value text from the record's
 * JSON right away. showOrder then asks the server for the order's state and puts the returned
 * message in a separate status line. Both methods are protected and take their input as arguments,
 * so a subclass can call them with other records or another way.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.http.AfinalRequestManager;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The order of a record (extra "orRecordPar", the order's JSON with its "id") and the passenger's
 * part in it, with the order's state as the server reports it for the given "way".
 */
public class OrderPassengerInfoActivity extends Activity implements View.OnClickListener {

    /** A label and the keys its value may stand under. */
    private static final String[][] FIELDS = {{"订单号", "id", "oid"}, {"出发地", "start_addr"}, {"目的地", "end_addr"},
            {"预约时间", "yytime"}, {"里程（公里）", "length"}, {"用时（分钟）", "otime"}, {"金额", "money"}, {"司机", "name"},
            {"车型", "carName"}, {"车牌", "license_plate"}, {"电话", "phone"}};

    protected TextView titleText, statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        titleText = (TextView) findViewById(R.id.order_info_title);
        statusText = (TextView) findViewById(R.id.order_info_status);
        findViewById(R.id.order_info_back).setOnClickListener(this);
        titleText.setText("订单信息");
        // way is 0 when the extra is missing.
        showOrder(getIntent().getStringExtra("orRecordPar"), getIntent().getIntExtra("way", 0));
    }

    /** Lists the record's fields and asks the server for the order's state. */
    protected void showOrder(String record, int way) {
        ResponseParser parser = ResponseParser.getInstance();
        listFields(record);
        // Tries "id" first and falls back to "oid", the same pair FIELDS uses for the order
        // number.
        String orderId = parser.getValue(record, "id") != null ? parser.getValue(record, "id") : parser.getValue(record, "oid");
        // Without an id, the fields stay shown but no state is requested and the status line is
        // left as it is.
        if (orderId == null) {
            return;
        }
        AjaxParams params = new AjaxParams();
        params.put("oid", orderId);
        params.put("way", String.valueOf(way));
        new AfinalRequestManager(this).post("https://api.example/xxx/index.php/sectionpa/order/listerorder", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                String msg = ResponseParser.getInstance().getMessage(t);
                // An answer without a message clears the status rather than showing "null".
                statusText.setText(msg == null ? "" : msg);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                statusText.setText(R.string.operation_failed);
            }
        });
    }

    /** Shows each field found in the first of the records (JSON texts) that has it. */
    protected void listFields(String... records) {
        StringBuilder text = new StringBuilder();
        for (String[] field : FIELDS) {
            String value = null;
            // Keys are tried in order, and each key is looked up in every record; the first usable
            // value wins. Example: for the order number, a record with id "" and oid "42" shows
            // 42.
            for (int i = 1; i < field.length; i++) {
                for (String record : records) {
                    String v = ResponseParser.getInstance().getValue(record, field[i]);
                    // An empty string or the literal text "null" counts as no value.
                    if (value == null && v != null && !v.equals("") && !v.equals("null")) {
                        value = v;
                    }
                }
            }
            // A field with no value is left out entirely rather than shown blank.
            if (value != null) {
                text.append(field[0]).append("：").append(value).append('\n');
            }
        }
        ((TextView) findViewById(R.id.order_info_text)).setText(text.toString().trim());
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
