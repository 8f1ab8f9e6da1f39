/*
 * Reuses OrderPassengerInfoActivity's order display. showOrder is overridden to set the title from
 * the order type and to show the date object of the stored record instead of the record passed in,
 * always with way 0.
 */
package com.dralelia.android.activity;

import android.os.Bundle;

import com.dralelia.model.parse.ResponseParser;

/**
 * The order in progress, opened from the ongoing-trip card: its service (extra "marker", the
 * order type) and the driver and order of the stored record, with the order's current state.
 */
public class BookOrderActivity extends OrderPassengerInfoActivity {

    @Override
    protected void showOrder(String record, int way) {
        // A missing marker falls back to 1, and any type other than 1, 5 or 7 gets the last title.
        int type = getIntent().getIntExtra("marker", 1);
        titleText.setText(type == 1 ? "出租车" : type == 5 ? "区间车" : type == 7 ? "代驾" : "专车");
        String stored = getSharedPreferences("orRecord", 0).getString("orderReRecord", null);
        super.showOrder(ResponseParser.getInstance().getValue(stored, "date"), 0);
    }
}
