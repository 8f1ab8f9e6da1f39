/*
 * Runs a two-step flow. Tapping the destination opens SelectPointActivity with request 1; its
 * result becomes the answer to hand back and also starts a price query from the app's current
 * location. The go button returns that same result intent unchanged, so the caller receives
 * exactly the extras the picker produced; until a destination is picked, the button does nothing.
 * initData(Bundle) and onAfterInit are empty.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Fare estimate from here to a picked destination for the car type of extra "typeCar" (extra
 * "estimateResult" is a text already known). "Go there" hands the destination back to the home
 * screen (request 219) as the place picker does: neirong, latitude, longitude, timestamp.
 */
public class EstimateActivity extends BaseActivity {
    private TextView destinationText, resultText;
    private Intent destination;
    private int carType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_estimate;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // Car type 1 is used when the extra is absent.
        carType = getIntent().getIntExtra("typeCar", 1);
    }

    @Override
    protected void onAfterInit() {
    }

    @Override
    protected void initViews() {
        destinationText = (TextView) findViewById(R.id.estimate_destination);
        resultText = (TextView) findViewById(R.id.estimate_result);
        // A missing estimateResult extra leaves the text empty until a price answer arrives.
        resultText.setText(getIntent().getStringExtra("estimateResult"));
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.estimate_back).setOnClickListener(clickListener);
        destinationText.setOnClickListener(clickListener);
        findViewById(R.id.estimate_go).setOnClickListener(clickListener);
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.estimate_back) {
            finishPage();
        } else if (v.getId() == R.id.estimate_destination) {
            startActivityForResult(new Intent(this, SelectPointActivity.class).putExtra("type", "endpoint"), 1);
        } else if (destination != null) {
            setResult(RESULT_OK, destination);
            finishPage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so destination keeps its previous
        // value.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        // Stored before the price request, so go works even if the query fails or has not answered
        // yet.
        destination = data;
        destinationText.setText(data.getStringExtra("neirong"));
        AjaxParams params = new AjaxParams();
        // The start point is the location held in MyApplication, not a place the user picked.
        params.put("start_lat", String.valueOf(MyApplication.getInstance().latitude));
        params.put("start_lon", String.valueOf(MyApplication.getInstance().longitude));
        params.put("end_lat", data.getStringExtra("latitude"));
        params.put("end_lon", data.getStringExtra("longitude"));
        params.put("type", String.valueOf(carType));
        postRequest("https://api.ridebooking.example/xxx/index.php/sectionpa/order/priceInfo", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                ResponseParser parser = ResponseParser.getInstance();
                // flag "1" means a price was found: price and distanceNum fill the home_estimate
                // template; otherwise the server's msg is shown in its place.
                resultText.setText("1".equals(parser.getValue(t, "flag"))
                        ? getString(R.string.home_estimate, parser.getValue(t, "price"), parser.getValue(t, "distanceNum"))
                        : parser.getValue(t, "msg"));
            }
        });
    }
}
