/*
 * Shows a fare breakdown for a trip. onCreate looks up the labels, takes a MileInfo from the
 * "meterinfo" extra, and reads MileInfo.readObjectFromFile when the extra is missing. It then
 * passes the MileInfo getters to showFareDetails, which adds units and labels to each value.
 * Tapping the back image finishes the page.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.MileInfo;

public class MeterInfoActivity extends Activity implements View.OnClickListener
{
	private ImageView backButton;
	private TextView totalFareText,distanceText,timeFareText,timeText,distanceFareText;
	private TextView startPriceText,timeRateText,distanceRateText,longFeeText;
	private TextView tipText;
	private MileInfo mileInfo;

	private void initViews() 
	{
		backButton=(ImageView) findViewById(R.id.fare_detail_back);
		totalFareText=(TextView)findViewById(R.id.txt_fare_total);
		distanceText=(TextView) findViewById(R.id.txt_distance);
		timeFareText=(TextView)findViewById(R.id.txt_fare_time);
		timeText=(TextView) findViewById(R.id.txt_time);
		distanceFareText=(TextView) findViewById(R.id.txt_fare_distance);
		tipText=(TextView)findViewById(R.id.txt_tip_mpnry);
		startPriceText=(TextView)findViewById(R.id.txt_fare_start);
		timeRateText=(TextView) findViewById(R.id.txt_fare_time_rate);
		distanceRateText=(TextView)findViewById(R.id.txt_fare_distance_rate);
		longFeeText=(TextView)findViewById(R.id.txt_longway_fee);
		backButton.setOnClickListener(this);
	}
	
	/**
	 * Amounts get a yuan suffix, distance and time are shown in brackets with their unit, and the
	 * rate lines are built as "+ ..." text. For example, startPrice "10" shows as "起步价￥10".
	 */
	public void showFareDetails(String totalFree,String distance,String timeFare,String time,String distanceFare,String startPrice,String timeRate,String distanceRate,String longFeeRate,String longFeeKm,String tip)
	{
		totalFareText.setText(totalFree+"元");
		distanceText.setText("（"+distance+"公里）");
		timeFareText.setText(timeFare+"元");
		timeText.setText("（"+time+"分钟）");
		distanceFareText.setText(distanceFare+"元");
		tipText.setText(tip+"元");
		startPriceText.setText("起步价￥"+startPrice);
		timeRateText.setText("+ 时长费（N*￥"+timeRate+"/分钟）");
		distanceRateText.setText("+ 里程费（N*￥"+distanceRate+"/公里）");
		longFeeText.setText("+ 远途费（N*￥"+longFeeRate+"/公里）（"+longFeeKm+"公里以上）");
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.fare_detail_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fare_detail_layout);

		initViews();

		mileInfo = (MileInfo)getIntent().getSerializableExtra("meterinfo");


		// Without the extra, the copy saved to a file is used.
		if(mileInfo==null)
		{
			mileInfo=(MileInfo) MileInfo.readObjectFromFile();
		}
		try
		{
			// Mapping: getnMoney feeds timeFare, gettMoney feeds distanceFare, getRate is the
			// distance rate, and getLong_fee is the distance threshold for the long-trip rate. If
			// both sources gave null, the call throws, the catch prints it, and the labels keep
			// their layout text.
			showFareDetails(mileInfo.getMoney(), mileInfo.getDistance(), mileInfo.getnMoney(), mileInfo.getTime(),
					mileInfo.gettMoney(), mileInfo.getStart_price(), mileInfo.getTime_rate(),
					mileInfo.getRate(), mileInfo.getLong_fee_rate(), mileInfo.getLong_fee(), mileInfo.getTipMoney());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}
}
