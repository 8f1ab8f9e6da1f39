/*
 * Handles the server's reply to an order-status check and drives the end-of-ride sequence on the
 * shared HomeFragment. onSuccess passes the raw string to handleOrderStatusResponse. That method
 * reads nested fields through the ResponseParser singleton: first ret and data, then status,
 * coupon and price fields inside data, then driver fields inside driver_info. For status 1 or 2 it
 * stops MQTT requests, releases the order helper and updates the fragment's flags and order state.
 * It then takes one of two paths. The cash path clears the "orRecord" preferences and opens the
 * payment result screen. The non-cash path writes the bill into those preferences and opens the
 * pay screen.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calsaren.dralelia.service.MqttService;
import com.calsaren.dralelia.wxapi.WXPayEntryActivity;
import com.dralelia.android.activity.PaySucceedActivity;
import com.dralelia.model.parse.ResponseParser;

import java.util.Calendar;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callback for the order-status request. It branches on "ret". A value of "200" with a data
 * payload other than "0" ends the ride and routes to payment. "0" shows the failure message and
 * "-1" tears the order down. Any other value only dismisses the loading indicator.
 */
class OrderSettleCallback
  extends AjaxCallBack
{
  /**
   * Every branch reads and changes this fragment's fields and calls its methods. It is set once,
   * in the constructor.
   */
  final HomeFragment fragment;

  OrderSettleCallback(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onFailure(Throwable throwable, int errorCode, String message)
  {
    // The base class is notified before the indicator is dismissed, matching the order used on the
    // success path.
    super.onFailure(throwable, errorCode, message);
    // On failure only the loading indicator is dismissed; order state and stored records are left
    // as they were.
    this.fragment.dismissLoading();
  }
  
  @Override
  public void onSuccess(Object result)
  {
    // The cast expects the body to arrive as a String. Any other result type throws
    // ClassCastException before handling starts.
    handleOrderStatusResponse((String) result);
  }
  
  /**
   * Synchronized on this callback, so responses delivered to the same instance are handled one at
   * a time. A response without "ret" only dismisses the loading indicator.
   */
  public synchronized void handleOrderStatusResponse(String response)
  {
    // Dismissing the indicator before any parsing means it is cleared on every path, including the
    // early returns below.
    super.onSuccess(response);
    this.fragment.dismissLoading();
    // The return value is discarded. Every later read calls getValue again on the raw string or on
    // a nested value.
    ResponseParser.getInstance().parse(response);
    String ret = ResponseParser.getInstance().getValue(response, "ret");
    // The constant comes first in each comparison, so a null ret falls through all three checks
    // without a NullPointerException.
    if ("200".equals(ret))
    {
      String data = ResponseParser.getInstance().getValue(response, "data");
      // A null payload or the text "0" skips the finish sequence and the panel reset. It only
      // shows the response's msg text, further down.
      if ((data != null) && (!data.equals("0")))
      {
        // Any other status, such as "3", skips this whole block. It still reaches the panel reset
        // that follows it.
        String status = ResponseParser.getInstance().getValue(data, "status");
        if ((status.equals("1")) || (status.equals("2")))
        {
          MqttService.disableReques();
          // The helper may be absent. When present, its timers are cancelled before it is
          // released.
          if (this.fragment.orderHelper != null)
          {
            this.fragment.orderHelper.cancelTimers();
            this.fragment.orderHelper.release();
          }
          // Mode 0 is Context.MODE_PRIVATE. orderRecord is read here, before any write, and later
          // decides whether the non-cash pay screen opens. The editor opened here is committed
          // only on the non-cash path.
          SharedPreferences prefs = this.fragment.getActivity().getSharedPreferences("orRecord", 0);
          String orderRecord = prefs.getString("orderReRecord", null);
          SharedPreferences.Editor editor = prefs.edit();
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
          String amount = ResponseParser.getInstance().getValue(data, "amount");
          String payment = ResponseParser.getInstance().getValue(data, "payment");
          // Driver fields sit under "date" inside driver_info, not directly in driver_info.
          String driverData = ResponseParser.getInstance().getValue(driverInfo, "date");
          // The rating and order count go into both result screens: into the cash bundle, and into
          // the non-cash prefs and bundle.
          String evaluation = ResponseParser.getInstance().getValue(driverData, "haopin");
          String orderCount = ResponseParser.getInstance().getValue(driverData, "oc");
          try
          {
            // Any exception is swallowed so the rest of the finish sequence still runs.
            this.fragment.handler.removeCallbacks(this.fragment.refreshRunnable);
          }
          catch (Exception ignored) {}
          // These three updates run before the payment branch, so both the cash and the non-cash
          // path start from order state 2.
          this.fragment.orderActive = true;
          this.fragment.getCarInfo(0);
          this.fragment.setOrderState(2);
          // Posted 100 ms after the state change above, not immediately.
          this.fragment.handler.sendEmptyMessageDelayed(4656, 100L);
          // Paid in cash: show the payment result screen and clear the stored order
          if ((payment != null) && (!payment.equals("")) && (payment.equals("1")))
          {
            String licensePlate = ResponseParser.getInstance().getValue(driverData, "license_plate");
            String driverName = ResponseParser.getInstance().getValue(driverData, "name");
            String driverPhone = ResponseParser.getInstance().getValue(driverData, "phone");
            String orderId = ResponseParser.getInstance().getValue(driverData, "oid");
            // The receiver gets a single Bundle under "paySucceed". Its keys mix the "paySucceed"
            // and "PaySucceed" prefixes, and both sides must match them exactly.
            Intent intent = new Intent(this.fragment.getActivity(), PaySucceedActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("paySucceedLp", licensePlate);
            bundle.putString("paySucceedName", driverName);
            bundle.putString("paySucceedPhone", driverPhone);
            bundle.putString("PaySucceedEvaluation", evaluation);
            bundle.putString("PaySucceedOrderCount", orderCount);
            bundle.putString("PaySucceedOrderId", orderId);
            bundle.putBoolean("paySucceedDataCash", true);
            // Car name and type are added only when driver data was parsed; otherwise the receiver
            // gets no such keys.
            if (driverData != null)
            {
              // The car type here comes from the top-level data. The car name comes from
              // driverData.
              String carType = ResponseParser.getInstance().getValue(data, "type");
              bundle.putString("paySucceedCarName", ResponseParser.getInstance().getValue(driverData, "carName"));
              bundle.putString("PaySucceedCarType", carType);
            }
            intent.putExtra("paySucceed", bundle);
            // Read again from the same "orRecord" file. The editor opened earlier is never
            // committed on this path, so its pending changes are dropped.
            SharedPreferences recordPrefs = this.fragment.getActivity().getSharedPreferences("orRecord", 0);
            String currentRecord = recordPrefs.getString("orderReRecord", null);
            // The result screen opens only when an order record is stored. The stored keys are
            // cleared either way.
            if ((currentRecord != null) && (!currentRecord.equals("")))
            {
              this.fragment.startCashPayActivity(intent);
            }
            SharedPreferences.Editor recordEditor = recordPrefs.edit();
            // For SharedPreferences, putString with null has the same effect as removing the key.
            // commit writes synchronously.
            recordEditor.putString("orderReRecord", null);
            recordEditor.putBoolean("orderIsGetOn", false);
            recordEditor.putString("orRecordPar", null);
            recordEditor.putString("couponsDes", null);
            recordEditor.putString("couponsSimple", null);
            recordEditor.putString("couponsVersion", null);
            recordEditor.commit();
            this.fragment.cancelRoute();
            MqttService.disableReques();
            return;
          }
          // highprice is itself a nested value. Its way and price are read from it below.
          String highPrice = ResponseParser.getInstance().getValue(data, "highprice");
          // The non-cash pay screen opens if either an order record was stored or driver_info is
          // present; otherwise only the state updates run.
          if ((orderRecord != null) || (driverInfo != null))
          {
            // The pay screen receives everything in one Bundle under "onCarCall".
            Intent intent = new Intent(this.fragment.getActivity(), WXPayEntryActivity.class);
            Bundle bundle = new Bundle();
            // Car types 2, 3, 4, 7 and special types also carry the itemised bill, in prefs and in
            // the intent alike.
            if ((this.fragment.carType == 2) || (this.fragment.carType == 3) || (this.fragment.carType == 4) || (this.fragment.isSpecialCarType(String.valueOf(this.fragment.carType))) || (this.fragment.carType == 7))
            {
              String money = ResponseParser.getInstance().getValue(data, "money");
              String length = ResponseParser.getInstance().getValue(data, "length");
              String distanceMoney = ResponseParser.getInstance().getValue(data, "nmoney");
              String overTime = ResponseParser.getInstance().getValue(data, "otime");
              String overTimeMoney = ResponseParser.getInstance().getValue(data, "tmoney");
              String endPrice = ResponseParser.getInstance().getValue(data, "et");
              editor.putString("endThePrici", endPrice);
              editor.putString("speMoneyBill", money);
              editor.putString("speDistanceBill", length);
              editor.putString("speDistanceBillMoney", distanceMoney);
              editor.putString("speOtimeBill", overTime);
              editor.putString("speOtimeBillMoney", overTimeMoney);
              bundle.putString("endThePrici", endPrice);
              bundle.putString("speMoneyBill", money);
              bundle.putString("speDistanceBill", length);
              bundle.putString("speDistanceBillMoney", distanceMoney);
              bundle.putString("speOtimeBill", overTime);
              bundle.putString("speOtimeBillMoney", overTimeMoney);
            }
            // Example: way "2", price "12.5" store 2 and 12.5f. Non-numeric text throws
            // NumberFormatException. Without highprice, prefs get 0 and 0.0 but the bundle gets
            // neither key.
            if ((highPrice != null) && (!highPrice.equals("")))
            {
              String way = ResponseParser.getInstance().getValue(highPrice, "way");
              String price = ResponseParser.getInstance().getValue(highPrice, "price");
              editor.putInt("way", (way != null) && (!way.equals("")) ? Integer.parseInt(way) : 0);
              editor.putFloat("price", (price != null) && (!price.equals("")) ? Float.parseFloat(price) : 0.0F);
              bundle.putInt("way", (way != null) && (!way.equals("")) ? Integer.parseInt(way) : 0);
              bundle.putFloat("price", (price != null) && (!price.equals("")) ? Float.parseFloat(price) : 0.0F);
            }
            else
            {
              editor.putInt("way", 0);
              editor.putFloat("price", 0.0F);
            }
            // This path sets orderIsGetOn to true, while the cash path sets it to false.
            editor.putBoolean("orderIsGetOn", true);
            editor.putString("couponsNum", coupons);
            editor.putString("couponsDes", couponsDescription);
            editor.putString("couponsSimple", couponsSimple);
            editor.putString("couponsStandard", couponsStandard);
            editor.putString("couponsVersion", couponsVersion);
            editor.putString("budgetPrice", budgetPrice);
            editor.putString("balance", balance);
            editor.putString("kimsSecurities", likeMoney);
            editor.putString("giveMoney", giveMoney);
            editor.putString("usetime", useTime);
            editor.putString("tipD", tip);
            editor.putString("starLevel", evaluation);
            editor.putString("orderNumber", orderCount);
            editor.putString("amountMoney", amount);
            // A single commit saves the bill, way/price, coupon and driver values together. They
            // are saved only when the pay screen opens.
            editor.commit();
            // orderRecord is the value read at the start. It is null when the screen opened only
            // because driver_info was present.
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
            bundle.putString("starLevel", evaluation);
            bundle.putString("orderNumber", orderCount);
            bundle.putString("amountMoney", amount);
            intent.putExtra("onCarCall", bundle);
            // The amount is shown on the fragment before the pay activity is started.
            this.fragment.showPayAmount(amount);
            Calendar calendar = Calendar.getInstance();
            calendar.getTimeInMillis();
            calendar.add(Calendar.YEAR, -1);
            calendar.getTimeInMillis();
            MqttService.disableReques();
            this.fragment.startPayActivity(intent);
          }
          // Runs whether or not the pay screen was started.
          this.fragment.setOrderState(2);
        }
        ResponseParser.getInstance().getValue(response, "msg");
        // Reached for every status in a non-empty payload except the cash path, which returned
        // earlier.
        this.fragment.setOrderPanelState(0);
        // Also skipped on the cash path, which returned before reaching this point.
        this.fragment.shouldLocate = false;
        return;
      }
      // Reached when data is null or "0". The msg text is shown and the method returns without
      // resetting the panel.
      String message = ResponseParser.getInstance().getValue(response, "msg");
      this.fragment.showMessage(message);
      return;
    }
    if ("0".equals(ret))
    {
      // This branch takes its text from getFailMessage rather than from "msg".
      String message = ResponseParser.getInstance().getFailMessage(response);
      this.fragment.showMessage(message);
      return;
    }
    // Tears the order down: state and UI are reset and car info is fetched again. Note that
    // orderActive is set true here as in the success path, and the order state ends at 0.
    if ("-1".equals(ret))
    {
      this.fragment.shouldLocate = false;
      this.fragment.resetOrderState();
      this.fragment.handler.removeCallbacks(this.fragment.refreshRunnable);
      this.fragment.orderActive = true;
      this.fragment.getCarInfo(0);
      // This branch takes its text from getEndMessage.
      String message = ResponseParser.getInstance().getEndMessage(response);
      this.fragment.showMessage(message);
      this.fragment.endOrderUi();
      this.fragment.setOrderPanelState(0);
      this.fragment.setOrderState(0);
    }
  }
}
