/*
 * Radio group listener for the pay page that receives every checked change and does nothing with
 * it.
 */
package com.calsaren.dralelia.wxapi;

import android.widget.RadioGroup;

class NoOpCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final WXPayEntryActivity activity;

	NoOpCheckedChangeListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt) {
		// No case is handled, so checking a button changes nothing here.
		switch (paramInt) {
		}
	}
}
