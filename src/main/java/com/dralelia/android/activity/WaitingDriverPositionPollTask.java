/*
 * One polling step for WaitingDriverActivity. It reads the stored order record from "orRecord" and
 * takes oid from its "date" object. It then builds parameters with user id, order id, city ad code
 * and the encoded token, and posts them with the activity's driverInfoCallback as the reply
 * handler. The task never reschedules itself, so the interval depends entirely on whoever posts it
 * to the activity's handler.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.util.Log;

import com.dralelia.android.application.MyApplication;
import com.dralelia.model.parse.ResponseParser;
import com.dralelia.model.crypto.TokenManager;

import net.tsz.afinal.http.AjaxParams;

/**
 * Polling task that requests the driver position for the order stored under "orderReRecord" in the
 * "orRecord" preferences.
 */
class WaitingDriverPositionPollTask
  implements Runnable
{
  final WaitingDriverActivity activity;

  WaitingDriverPositionPollTask(WaitingDriverActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    // Any exception while building the request is swallowed, so that poll sends nothing.
    try
    {
      String orderRecord = this.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE).getString("orderReRecord", null);
      String date = ResponseParser.getInstance().getValue(orderRecord, "date");
      // The order id sits inside the "date" object of the stored record, not at its top level.
      String orderId = ResponseParser.getInstance().getValue(date, "oid");
      ResponseParser.getInstance().getValue(date, "type");
      String token = this.activity.getToken();
      String userId = this.activity.getUid();
      AjaxParams params = new AjaxParams();
      // uid and p_id both carry the same getUid value.
      params.put("uid", userId);
      params.put("or_id", orderId);
      params.put("p_id", this.activity.getUid());
      // Concatenating with an empty string turns cityAdCode into text whatever its type.
      params.put("cityid", "" + MyApplication.getInstance().cityAdCode);
      // The token is encoded and sent only when it is non-empty.
      if ((token != null) && (!token.equals(""))) {
        params.put("token", TokenManager.getInstance().encode(token));
      }
      // p_id and token are put again, empty when missing
      params.put("p_id", this.activity.getUid() == null ? "" : this.activity.getUid());
      params.put("token", this.activity.getToken() == null ? "" : TokenManager.getInstance().encode(this.activity.getToken()));
      Log.e("---不断获取司机地址信息---", "-------");
      // The request goes through the activity's postRequest, and its reply is handled by the
      // activity's driverInfoCallback.
      this.activity.postRequest("https://api.example/xxx/index.php/sectionpa/order/getDriverPosition", params, this.activity.driverInfoCallback);
    }
    catch (Exception e) {}
  }
}
