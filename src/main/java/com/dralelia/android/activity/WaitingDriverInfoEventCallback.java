/*
 * Reads the status of a polled response on behalf of WaitingDriverActivity. Status "-1" stops the
 * handler's refreshTask, sets clearRequested, toasts the server message, wipes the order and
 * coupon keys in "orRecord" and closes the page. Any other non-null status posts the raw response
 * as a DriverInfoEvent on the default EventBus and also stops the refresh task. It works directly
 * on the activity's handler, refreshTask and clearRequested fields, which the other waiting-driver
 * callbacks share.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * Callback for the driver-info request. Status "-1" ends the wait and wipes the stored order; any
 * other non-null status forwards the response.
 */
class WaitingDriverInfoEventCallback
  extends AjaxCallBack<Object>
{
  final WaitingDriverActivity activity;

  WaitingDriverInfoEventCallback(WaitingDriverActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(Throwable error, int errorNo, String message)
  {
    // A failure only runs the base behaviour: no callbacks are removed and no activity state
    // changes here.
    super.onFailure(error, errorNo, message);
  }
  
  @Override
  public void onSuccess(Object result)
  {
    super.onSuccess(result);
    // The cast assumes the request delivers a String; any other type throws ClassCastException.
    String response = (String)result;
    if (response != null)
    {
      String status = ResponseParser.getInstance().getStatus(response);
      if (status != null)
      {
        if (status.equals("-1"))
        {
          // Polling stops before the record is cleared, so no later poll reads a half-cleared
          // order.
          this.activity.handler.removeCallbacks(this.activity.refreshTask);
          // clearRequested is set as soon as polling is stopped, before the toast and the
          // preference wipe.
          this.activity.clearRequested = true;
          String message = ResponseParser.getInstance().getMessage(response);
          this.activity.showToast(message);
          // Clear the stored order record
          SharedPreferences.Editor editor = this.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE).edit();
          // Putting null for a key removes it, so later getString calls on these keys return their
          // defaults.
          editor.putString("orderReRecord", null);
          editor.putBoolean("orderIsGetOn", false);
          editor.putString("orRecordPar", null);
          editor.putString("couponsDes", null);
          editor.putString("couponsSimple", null);
          editor.putString("couponsVersion", null);
          // commit writes synchronously, so the record is gone before finishPage runs.
          editor.commit();
          this.activity.finishPage();
        }
        else
        {
          // Subscribers get the whole raw response and parse it themselves.
          EventBus.getDefault().post(new DriverInfoEvent(response));
          // The refresh task is removed on both branches. A null response or null status leaves it
          // scheduled.
          this.activity.handler.removeCallbacks(this.activity.refreshTask);
        }
      }
    }
  }
}
