package com.dralelia.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calsaren.dralelia.wxapi.WXPayEntryActivity;
import com.dralelia.model.json.JsonParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callback for the order-state check. Status 1 or 2 in data stops polling and, when an order
 * record is stored, opens the payment screen with the fare details.
 */
class WaitingDriverActivity$13
  extends AjaxCallBack<Object>
{
  final WaitingDriverActivity activity;

  WaitingDriverActivity$13(WaitingDriverActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(Throwable error, int errorNo, String message)
  {
    super.onFailure(error, errorNo, message);
    this.activity.hideLoading();
  }
  
  @Override
  public void onSuccess(Object result)
  {
    super.onSuccess(result);
    String response = (String)result;
    // Loading is hidden before parsing, so the indicator clears whatever the response holds.
    this.activity.hideLoading();
    JsonParser.getInstance().getStatus(response);
    // Only ret "200" is handled; any other value does nothing.
    if (JsonParser.getInstance().getValue(response, "ret").equals("200"))
    {
      String data = JsonParser.getInstance().getValue(response, "data");
      // A missing data or a data of "0" falls through to the branch that just shows msg.
      if ((data != null) && (!data.equals("0")))
      {
        String status = JsonParser.getInstance().getValue(data, "status");
        if ((status.equals("1")) || (status.equals("2")))
        {
          SharedPreferences sharedPreferences = this.activity.getSharedPreferences("orRecord", 0);
          String orderRecord = sharedPreferences.getString("orderReRecord", null);
          SharedPreferences.Editor editor = sharedPreferences.edit();
          String coupons = JsonParser.getInstance().getValue(data, "coupons");
          String couponsDescription = JsonParser.getInstance().getValue(data, "coupons_description");
          String couponsSimple = JsonParser.getInstance().getValue(data, "coupons_simple");
          String couponsStandard = JsonParser.getInstance().getValue(data, "coupons_standard");
          String couponsVersion = JsonParser.getInstance().getValue(data, "coupons_version");
          String budgetPrice = JsonParser.getInstance().getValue(data, "budget_price");
          String likeMoney = JsonParser.getInstance().getValue(data, "likemoney");
          String balance = JsonParser.getInstance().getValue(data, "balance");
          String giveMoney = JsonParser.getInstance().getValue(data, "givemoney");
          String useTime = JsonParser.getInstance().getValue(data, "usetime");
          String tip = JsonParser.getInstance().getValue(data, "tip");
          String driverInfo = JsonParser.getInstance().getValue(data, "driver_info");
          String starLevel = JsonParser.getInstance().getValue(driverInfo, "haopin");
          String orderCount = JsonParser.getInstance().getValue(driverInfo, "oc");
          String type = JsonParser.getInstance().getValue(data, "type");
          // Polling stops for status 1 or 2 even when no order record is stored.
          this.activity.handler.removeCallbacks(this.activity.refreshTask);
          this.activity.clearRequested = true;
          if (orderRecord != null)
          {
            Intent intent = new Intent(this.activity.getContext(), WXPayEntryActivity.class);
            Bundle bundle = new Bundle();
            // A missing type counts as 0, so the fare fields are copied only for type 1.
            if ((type != null ? Integer.parseInt(type) : 0) == 1)
            {
              // These fare fields are read from the top level of the response, not from data.
              String money = JsonParser.getInstance().getValue(response, "money");
              String length = JsonParser.getInstance().getValue(response, "length");
              String nmoney = JsonParser.getInstance().getValue(response, "nmoney");
              String otime = JsonParser.getInstance().getValue(response, "otime");
              String tmoney = JsonParser.getInstance().getValue(response, "tmoney");
              String endPrice = JsonParser.getInstance().getValue(response, "et");
              editor.putString("endThePrici", endPrice);
              editor.putString("speMoneyBill", money);
              editor.putString("speDistanceBill", length);
              editor.putString("speDistanceBillMoney", nmoney);
              editor.putString("speOtimeBill", otime);
              editor.putString("speOtimeBillMoney", tmoney);
              bundle.putString("endThePrici", endPrice);
              bundle.putString("speMoneyBill", money);
              bundle.putString("speDistanceBill", length);
              bundle.putString("speDistanceBillMoney", nmoney);
              bundle.putString("speOtimeBill", otime);
              bundle.putString("speOtimeBillMoney", tmoney);
            }
            // Each value goes both to preferences and to the bundle. The next screen gets them
            // directly, and preferences keep them after this screen finishes.
            editor.putBoolean("orderIsGetOn", true);
            editor.putString("couponsNum", coupons);
            editor.putString("couponsDes", couponsDescription);
            editor.putString("couponsSimple", couponsSimple);
            editor.putString("couponsStandard", couponsStandard);
            editor.putString("couponsVersion", couponsVersion);
            editor.putString("budgetPrice", budgetPrice);
            editor.putString("balance", balance);
            // likemoney is stored under the key "kimsSecurities" in both preferences and the
            // bundle.
            editor.putString("kimsSecurities", likeMoney);
            editor.putString("giveMoney", giveMoney);
            editor.putString("usetime", useTime);
            editor.putString("tipD", tip);
            editor.putString("starLevel", starLevel);
            editor.putString("orderNumber", orderCount);
            // commit is synchronous, so the values are written before the payment screen starts.
            editor.commit();
            bundle.putString("orderReRecord", orderRecord);
            bundle.putString("couponsNum", coupons);
            bundle.putString("couponsDes", couponsDescription);
            bundle.putString("couponsSimple", couponsSimple);
            bundle.putString("couponsStandard", couponsStandard);
            bundle.putString("couponsVersion", couponsVersion);
            bundle.putString("budgetPrice", budgetPrice);
            bundle.putString("balance", balance);
            bundle.putString("kimsSecurities", likeMoney);
            bundle.putString("giveMoney", giveMoney);
            bundle.putString("usetime", useTime);
            bundle.putString("tipD", tip);
            bundle.putString("starLevel", starLevel);
            bundle.putString("orderNumber", orderCount);
            intent.putExtra("onCarCall", bundle);
            // Request code 159 identifies this launch when its result comes back.
            this.activity.startActivityForResult(intent, 159);
            this.activity.finishWaiting();
          }
        }
        // The message is shown and the card changed for any non-zero data, including after the
        // payment screen was launched.
        String message = JsonParser.getInstance().getValue(response, "msg");
        if (message != null) {
          this.activity.showMessage(message);
        }
        this.activity.setCardVisible(0);
        // Following stops, so later position polls no longer move the camera.
        this.activity.followDriver = false;
      }
      else
      {
        String message = JsonParser.getInstance().getValue(response, "msg");
        this.activity.showMessage(message);
      }
    }
  }
}
