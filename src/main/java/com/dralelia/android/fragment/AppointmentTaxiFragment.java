/*
 * Shows a taxi booking screen with start and destination address fields and a confirm button.
 * Tapping either address opens SelectPointActivity from the host activity, with a "type" extra and
 * request code 0 for the start or 1 for the destination, so the host activity's result handler
 * receives the choice. Confirm only reacts when startPoint or endPoint is null, by showing a
 * prompt dialog.
 */
package com.dralelia.android.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import com.dralelia.android.R;
import com.dralelia.android.activity.SelectPointActivity;

public class AppointmentTaxiFragment extends TopMenuBaseFragment {

	private ImageButton confirmButton;
	private Activity mActivity;
	/** The start and end the confirm button checks. */
	private String[] startPoint, endPoint;
	@Override
	public int setContentId() {
		return R.layout.appointment_taxi_fragment;
	}

	@Override
	public View initView(View contentView) {
		// Cached because the click listeners below build their intents and start activities
		// through it.
		mActivity = getActivity();
		confirmButton = (ImageButton) contentView.findViewById(R.id.confirm_button);

		tvStartAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, SelectPointActivity.class);
				intent.putExtra("type", "startpoint");
				// Started on the activity, not the fragment, so the activity's onActivityResult
				// gets request code 0.
				mActivity.startActivityForResult(intent, 0);
			}
		});

		tvDestinationAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity, SelectPointActivity.class);
				intent.putExtra("type", "endpoint");
				mActivity.startActivityForResult(intent, 1);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (startPoint == null || endPoint == null){
					Dialog dialog = new AlertDialog.Builder(getContext())
							.setTitle("提示")
							.setMessage("请填写正确的起点和终点")
							.setCancelable(true)
							.setPositiveButton("确定", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}).create();
					dialog.show();
					// Set after show(); the dialog still closes by back key or its button, but not
					// by touching outside it.
					dialog.setCanceledOnTouchOutside(false);
				}
			}
		});
		return contentView;
	}
}
