/*
 * Builds the in-progress trip card on the UI thread. BaseMapActivity.showDriverCard posts it with
 * runOnUiThread once an order has started. run() inflates a layout chosen by order type and fills
 * it from the constructor's strings. It then hides the activity's current card and hands the new
 * view to overlayManager as the info window. It writes the activity's ongoingView and
 * ongoingClickListener fields, and tapping the card opens BookOrderActivity with the order type as
 * the "marker" extra.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;

class ArrivalCardTask implements Runnable{

    /**
     * Order type: 1 and 5 pick the single layout and any other value the pass layout. It is also
     * sent as the "marker" extra on click.
     */
    final int type;
    final String distance;
    final String minutes;
    final String price;
    final String carNo;
    final String remark;

    /**
     * Each string may be null or empty, and run() then leaves the matching view with its layout
     * text. The remaining-distance lines are different: they fall back to 0.0 km and 0 minutes
     * when distance is null.
     */
    public ArrivalCardTask(BaseMapActivity activity, int type, String distance, String minutes, String price, String carNo, String remark){
        this.activity = activity;
        this.type = type;
        this.distance = distance;
        this.minutes = minutes;
        this.price = price;
        this.carNo = carNo;
        this.remark = remark;
    }

    @Override
    public void run() {

        //根据订单类型选择卡片布局
        if(type == 1 || type == 5){
            // Inflating with a null parent gives a detached view, which reaches the screen only
            // through setInfoWindowView at the end of run().
            activity.ongoingView = LayoutInflater.from(activity.getContext()).inflate(R.layout.notice_ongoing_single, null);
        }else{
            activity.ongoingView = LayoutInflater.from(activity.getContext()).inflate(R.layout.notice_ongoing_pass, null);
        }

        // The same ids are read from whichever of the two layouts was inflated.
        TextView priceIntTv = (TextView) activity.ongoingView.findViewById(R.id.notice_ongoing_price_int);
        TextView priceDemitTv = (TextView) activity.ongoingView.findViewById(R.id.notice_ongoing_price_demit);
        TextView distanceTv = (TextView) activity.ongoingView.findViewById(R.id.notice_ongoing_fixed_distance);
        TextView carNoTv = (TextView) activity.ongoingView.findViewById(R.id.notice_ongoing_car_show);
        TextView mileTv = (TextView) activity.ongoingView.findViewById(R.id.notice_ongoing_fixed_mile);
        TextView timeTv = (TextView) activity.ongoingView.findViewById(R.id.notice_ongoing_fixed_time);
        ImageView imgNotice = (ImageView) activity.ongoingView.findViewById(R.id.notice_ongoing_fixed_notice);
        //剩余距离
        TextView remainingTv = (TextView) activity.ongoingView.findViewById(R.id.notice_showInf_notice1);
        //预估行驶时间
        TextView expectedMinutesTv = (TextView) activity.ongoingView.findViewById(R.id.notice_showInf_notice2);

        String distanceStr = "距离终点<font color='#FFAC1E'>" + distance + "</font>公里";
        String timeStr = "预计行驶<font color='#FFAC1E'>" + minutes + "</font>分钟";
        // Only distance is checked here. When it is null, both the distance line and the time line
        // switch to zero values, even if minutes is set.
        if(distance == null){
            distanceStr = "距离终点<font color='#FFAC1E'>0.0</font>公里";
            timeStr = "预计行驶<font color='#FFAC1E'>0</font>分钟";
        }

        remainingTv.setText(Html.fromHtml(distanceStr));
        expectedMinutesTv.setText(Html.fromHtml(timeStr));

        if(activity.statusText != null){
            activity.statusText.setText("司机正去往您的目的地。");
        }


        // distance goes to the fixed_distance view, minutes to the view with id fixed_mile, and
        // remark to the fixed_time view, each only when non-empty.
        if(distance != null && !distance.equals("")){
            distanceTv.setText(String.valueOf(distance));
        }
        if(minutes != null && !minutes.equals("")){
            mileTv.setText(minutes);
        }
        // 转换价格
        if(price != null && !price.equals("")){
            // split takes a regex, so the dot is escaped. Example: "23.5" shows "23" and ".5", and
            // "23" shows "23" and ".0" because the second part defaults to "0". ".5" gives an
            // empty integer part.
            String[] priceComps = price.split("\\.");
            String priceIntStr = "0";
            String priceDemitStr = "0";
            if(priceComps.length > 0){
                priceIntStr = priceComps[0];
            }
            if(priceComps.length > 1){
                priceDemitStr = priceComps[1];
            }
            priceIntTv.setText(priceIntStr);
            priceDemitTv.setText("." + priceDemitStr);
        }
        if(carNo != null && !carNo.equals("")){
            carNoTv.setText(carNo);
        }
        if(remark != null && !remark.equals("")){
            timeTv.setText(remark);
        }

        // showDriverCard set currentCard to ongoingPanel before posting this task, so that panel
        // is hidden while the info window carries the card.
        if(activity.currentCard != null){
            activity.currentCard.setVisibility(View.GONE);
        }


        // The listener is created once per activity and reused. It captures the type of the task
        // that created it, so later cards send that same type.
        if (activity.ongoingClickListener == null){
            activity.ongoingClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity.getContext(), BookOrderActivity.class);
                    intent.putExtra("marker", type);
                    activity.startActivity(intent);
                }
            };
        }
        activity.ongoingView.setOnClickListener(activity.ongoingClickListener);
        // ongoingView has no parent, and this call is the only place it is handed over for
        // display.
        activity.overlayManager.setInfoWindowView(activity.ongoingView);
    }

    /**
     * The activity whose view fields this task reads and replaces.
     */
    final BaseMapActivity activity;
}
