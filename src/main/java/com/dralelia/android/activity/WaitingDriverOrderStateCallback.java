/*
 * Handles the order-state reply for WaitingDriverActivity. When ret is "200" and data is non-zero,
 * a data status of 1 or 2 stops polling. If "orRecord" also holds an order record, it copies
 * coupon, price, balance, tip and driver-rating fields into both preferences and a bundle, starts
 * WXPayEntryActivity for a result and finishes the page. For every non-zero data it then toasts
 * msg, updates the card and stops camera tracking. Loading is hidden on success and on failure
 * alike.
 */
package com.dralelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calsaren.dralelia.wxapi.WXPayEntryActivity;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callback for the order-state check. Status 1 or 2 in data stops polling and, when an order
 * record is stored, opens the payment screen with the fare details.
 */
class WaitingDriverOrderStateCallback
  extends AjaxCallBack<Object>
{
  final WaitingDriverActivity activity;

  WaitingDriverOrderStateCallback(WaitingDriverActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(Throwable error, int errorNo, String message)
  {
    super.onFailure(error, errorNo, message);
    // Failure hides the loading indicator too, so a failed check doesn't leave it spinning.
    this.activity.hideLoading();
  }
  
  @Override
  public void onSuccess(Object result)
  {
    super.onSuccess(result);
    // The cast assumes the request delivers a String; any other type throws ClassCastException
    // before loading is hidden.
    String response = (String)result;
    // Loading is hidden before parsing, so the indicator clears whatever the response holds.
    this.activity.hideLoading();
    ResponseParser.getInstance().getStatus(response);
    // Only ret "200" is handled; any other value does nothing.
    if ("200".equals(ResponseParser.getInstance().getValue(response, "ret")))
    {
      String data = ResponseParser.getInstance().getValue(response, "data");
      // A missing data or a data of "0" falls through to the branch that just shows msg.
      if ((data != null) && (!data.equals("0")))
      {
        String status = ResponseParser.getInstance().getValue(data, "status");
        // status must be present in data, since equals is called on it directly; a data without
        // status throws here.
        if ((status.equals("1")) || (status.equals("2")))
        {
          // The stored order record, read before any edits, decides whether the payment screen
          // opens at all.
          SharedPreferences sharedPreferences = this.activity.getSharedPreferences("orRecord", Context.MODE_PRIVATE);
          String orderRecord = sharedPreferences.getString("orderReRecord", null);
          SharedPreferences.Editor editor = sharedPreferences.edit();
          String coupons = ResponseParser.getInstance().getValue(data, "coupons");
          String couponsDescription = ResponseParser.getInstance().getValue(data, "coupons_description");
          String couponsSimple = ResponseParser.getInstance().getValue(data, "coupons_simple");
          String couponsStandard = ResponseParser.getInstance().getValue(data, "coupons_standard");
          String couponsVersion = ResponseParser.getInstance().getValue(data, "coupons_version");
          String budgetPrice = ResponseParser.getInstance().getValue(data, "budget_price");
          String likeMoney = ResponseParser.getInstance().getValue(data, "likemoney");
          String balance = ResponseParser.getInstance().getValue(data, "balance");
          String giveMoney = ResponseParser.getInstance().getValue(data, "givemoney");
          String useTime = ResponseParser.getInstance().getValue(data, "usetime");
          String tip = ResponseParser.getInstance().getValue(data, "tip");
          String driverInfo = ResponseParser.getInstance().getValue(data, "driver_info");
          // haopin and oc are read from the nested driver_info object, not from data, and become
          // starLevel and orderNumber.
          String starLevel = ResponseParser.getInstance().getValue(driverInfo, "haopin");
          String orderCount = ResponseParser.getInstance().getValue(driverInfo, "oc");
          String type = ResponseParser.getInstance().getValue(data, "type");
          String amount = ResponseParser.getInstance().getValue(data, "amount");
          // Polling stops for status 1 or 2 even when no order record is stored.
          this.activity.handler.removeCallbacks(this.activity.refreshTask);
          // clearRequested is set together with stopping the refresh task, whether or not the
          // payment screen opens.
          this.activity.clearRequested = true;
          if (orderRecord != null)
          {
            Intent intent = new Intent(this.activity.getContext(), WXPayEntryActivity.class);
            // A single bundle collects every value and travels as the extra "onCarCall". type must
            // be numeric when present, because Integer.parseInt throws on any other text.
            Bundle bundle = new Bundle();
            // A missing type counts as 0, so the fare fields are copied only for type 1.
            if ((type != null ? Integer.parseInt(type) : 0) == 1)
            {
              // These fare fields are read from the top level of the response, not from data.
              String money = ResponseParser.getInstance().getValue(response, "money");
              String length = ResponseParser.getInstance().getValue(response, "length");
              String nmoney = ResponseParser.getInstance().getValue(response, "nmoney");
              String otime = ResponseParser.getInstance().getValue(response, "otime");
              String tmoney = ResponseParser.getInstance().getValue(response, "tmoney");
              String endPrice = ResponseParser.getInstance().getValue(response, "et");
              // The preference and the bundle use the same key for each value. For example, et is
              // stored as "endThePrici", money as "speMoneyBill" and nmoney as
              // "speDistanceBillMoney".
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
            // coupons is stored under "couponsNum", not under its reply name.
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
            editor.putString("amountMoney", amount);
            // commit is synchronous, so the values are written before the payment screen starts.
            editor.commit();
            // orderReRecord goes only into the bundle, since the preferences already hold it.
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
            bundle.putString("amountMoney", amount);
            intent.putExtra("onCarCall", bundle);
            // Request code 159 identifies this launch when its result comes back.
            this.activity.startActivityForResult(intent, 159);
            // The page finishes right after the launch, so the waiting screen closes behind the
            // payment screen.
            this.activity.finishPage();
          }
        }
        // The message is shown and the card changed for any non-zero data, including after the
        // payment screen was launched.
        String message = ResponseParser.getInstance().getValue(response, "msg");
        // A null msg is skipped here, while the zero-data branch below passes msg to showToast
        // even when it is null.
        if (message != null) {
          this.activity.showToast(message);
        }
        this.activity.setCardVisible(0);
        // Following stops, so later position polls no longer move the camera.
        this.activity.driverInfoShown = false;
      }
      else
      {
        String message = ResponseParser.getInstance().getValue(response, "msg");
        // This branch covers a missing data or a data of "0"; polling and the card are left as
        // they are.
        this.activity.showToast(message);
      }
    }
  }
}
