/*
 * Redraws the arrived card for one countdown tick on the UI thread. Each run inflates a fresh
 * marker_layout into the activity's arrivedView, sets its distance text from text and the
 * activity's status line from subText, and picks the marker image by order type. It then passes
 * the view to overlayManager as the info window.
 */
package com.dralelia.android.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.control.util.CommonUtils;

class CountdownUiUpdate implements Runnable{

    final String text;
    final String subText;
    /**
     * Gives access to the activity and the order type.
     */
    final CountdownTask outer;

    public CountdownUiUpdate(CountdownTask outer, String text, String subText){
        this.outer = outer;
        this.text = text;
        this.subText = subText;
    }

    @Override
    public void run() {

        // A new view is inflated on every tick, once a second, rather than reusing arrivedView.
        outer.activity.arrivedView = LayoutInflater.from(outer.activity).inflate(R.layout.marker_layout, null);
        LinearLayout driverCardContainer = (LinearLayout) outer.activity.arrivedView.findViewById(R.id.driver_card_container);
        TextView driverName = (TextView) outer.activity.arrivedView.findViewById(R.id.driver_name);
        TextView carBrand = (TextView) outer.activity.arrivedView.findViewById(R.id.car_brand);
        TextView distance = (TextView) outer.activity.arrivedView.findViewById(R.id.distance);
        ImageView markerImg = (ImageView) outer.activity.arrivedView.findViewById(R.id.driver_img);
        // text and subText may contain font tags, so both go through Html.fromHtml.
        distance.setText(Html.fromHtml(text));

        if(outer.activity.statusText != null){
            outer.activity.statusText.setText(Html.fromHtml(subText));
        }

        //根据类型显示不同图标
        RelativeLayout.LayoutParams params = null;
        // The same type-to-image mapping as showDriverCard, except that order_type_show codes are
        // not checked here. 1 uses taxi_back, 2 to 5 use private_car_back and 7 uses
        // mutiplay_taxi_back, all at 30x39 dp.
        if(outer.type == 1){
            markerImg.setBackgroundResource(R.drawable.taxi_back);
            params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(outer.activity.getContext(), 30.0f), CommonUtils.dpToPx(outer.activity.getContext(), 39.0f));
        }else if(outer.type == 2 || outer.type == 3 || outer.type == 4){
            markerImg.setBackgroundResource(R.drawable.private_car_back);
            params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(outer.activity.getContext(), 30.0f), CommonUtils.dpToPx(outer.activity.getContext(), 39.0f));
        }else if(outer.type == 7) {
            markerImg.setBackgroundResource(R.drawable.mutiplay_taxi_back);
            params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(outer.activity.getContext(), 30.0f), CommonUtils.dpToPx(outer.activity.getContext(), 39.0f));
        }else if(outer.type == 5){
            markerImg.setBackgroundResource(R.drawable.private_car_back);
            params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(outer.activity.getContext(), 30.0f), CommonUtils.dpToPx(outer.activity.getContext(), 39.0f));
        }

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, R.id.driver_card_container);
        markerImg.setLayoutParams(params);


        outer.activity.arrivedView.requestLayout();

        outer.activity.overlayManager.setInfoWindowView(outer.activity.arrivedView);
    }

}
