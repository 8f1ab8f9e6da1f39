package com.dralelia.android.activity;

import android.os.Handler;

import com.dralelia.control.download.DownloadConfig;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Reads the version-check response and chooses between a forced update, an optional update, or a
 * plain start.
 */
class LanchurActivity$2 extends AjaxCallBack<String>
{
	final LanchurActivity activity;

	LanchurActivity$2(LanchurActivity activity)
	{
		this.activity = activity;
	}

	public void handleVersionResponse(String response)
	{
		super.onSuccess(response);

		// A null response schedules no navigation from here.
		if (response != null) 
		{
			String ret = ResponseParser.getInstance().getValue(response, "ret");
			if (ret.equals("200")) 
			{
				String data = ResponseParser.getInstance().getValue(response, "data");
				String versionCode = ResponseParser.getInstance().getValue(data, "version_number");
				// install_code must be stored in DownloadConfig.stateTwo before handleUpdate
				// compares it with stateOne. parseInt throws on a non-numeric value.
				DownloadConfig.stateTwo = Integer.parseInt(ResponseParser.getInstance().getValue(data, "install_code"));
				String judge = ResponseParser.getInstance().getValue(data, "stop");
				String Update = ResponseParser.getInstance().getValue(data, "url_address");
				String Info = ResponseParser.getInstance().getValue(data, "update_content");

				// Only this exact "stop" value makes the update forced; any other value leads to
				// the optional path.
				if (judge.equals("停用")) 
				{
					activity.handleUpdate(activity.getContext(), Update, Info, versionCode,true);
				} 
				else 
				{
					activity.handleUpdate(activity.getContext(),Update, Info, versionCode, false);
				}
			}
			else
			{
				new Handler().postDelayed(new LanchurActivity$2$2(this), activity.splashDelayMillis);
			}
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		ToastUtil.show(activity.getApplicationContext(), "网络异常，请检查网络状态!", 1);
		// The splash still ends after a failure, using the delay that was in effect when the
		// request completed.
		new Handler().postDelayed(new LanchurActivity$2$1(this), activity.splashDelayMillis);
	}

	@Override
	public void onSuccess(String t)
	{
		handleVersionResponse(t);
	}
}
