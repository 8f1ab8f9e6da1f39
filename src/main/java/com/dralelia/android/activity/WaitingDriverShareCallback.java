/*
 * Turns the share-link reply into a ShareInfo holding title and url, hands it to the activity's
 * popupWindow and shows the popup. A status other than 1 shows a short toast instead, and
 * malformed JSON or missing fields are only logged.
 */
package com.dralelia.android.activity;

import android.widget.Toast;

import com.dralelia.android.R;
import com.dralelia.model.entity.ShareInfo;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the share-link response. Status 1 fills the share popup and shows it; any other status
 * shows a toast.
 */
class WaitingDriverShareCallback
  extends AjaxCallBack<Object>
{
  final WaitingDriverActivity activity;

  WaitingDriverShareCallback(WaitingDriverActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(Throwable error, int errorNo, String message)
  {
    // Loading is hidden on failure too, so the indicator never stays up.
    activity.hideLoading();
    super.onFailure(error, errorNo, message);
  }
  
  @Override
  public void onSuccess(Object result)
  {
    String response = (String)result;
    try
    {
      // Loading is hidden before parsing, so it also goes away when the JSON is malformed.
      activity.hideLoading();
      JSONObject json = new JSONObject(response);
      // getInt throws JSONException when status is missing or not numeric, which ends in the catch
      // with no popup and no toast.
      if (json.getInt("status") == 1)
      {
        ShareInfo info = new ShareInfo();
        // title and url must both be present; a missing one throws before the popup receives any
        // info.
        info.setTitle(json.getString("title"));
        info.setUrl(json.getString("url"));
        activity.popupWindow.setShareInfo(info);
        activity.popupWindow.show(R.layout.activity_waiting_driver);
        return;
      }
      Toast.makeText(activity.getContext(), "获取网址失败", Toast.LENGTH_SHORT).show();
      return;
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
