/*
 * Displays a finished top-up from the "topupData" bundle and closes when either button is tapped,
 * returning nothing to the caller.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;

/**
 * Shows a finished top-up: the bundle "topupData" holds topupMethod ("3" a recharge card),
 * topupMoney, topupZS (the gift) and topupContent (the page's text).
 */
public class TopUpCardSucceedActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_card_succeed);
        Bundle data = getIntent().getBundleExtra("topupData");
        // A missing bundle becomes an empty one, so every field falls back to its default: money
        // and gift show "0", the content is empty, and the method reads as online payment.
        if (data == null) {
            data = new Bundle();
        }
        ((TextView) findViewById(R.id.topup_money)).setText("￥" + data.getString("topupMoney", "0"));
        ((TextView) findViewById(R.id.topup_method)).setText("充值方式：" + ("3".equals(data.getString("topupMethod")) ? "充值卡" : "在线支付"));
        ((TextView) findViewById(R.id.topup_gift)).setText("赠送金额：￥" + data.getString("topupZS", "0"));
        ((TextView) findViewById(R.id.topup_content)).setText(data.getString("topupContent", ""));
        // Back and done behave the same, and both simply finish the screen.
        findViewById(R.id.topup_back).setOnClickListener(this);
        findViewById(R.id.topup_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
