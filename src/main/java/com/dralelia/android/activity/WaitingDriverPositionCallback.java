/*
 * Turns each driver-position poll reply into map and card updates on WaitingDriverActivity. Status
 * "1" with lat and lon present updates the pageState notice, converts the coordinates and maps the
 * order type. It then picks the card through showDriverCard and state 341 or 342, clears
 * useDeviceLocation and may move the camera. Status "-1" stops polling and finishes the page.
 * Everything runs inside one catch, so a later step that throws can leave fields such as pageState
 * or state already changed.
 */
package com.dralelia.android.activity;

import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.dralelia.control.util.CoordinateConverter;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.parse.ResponseParser;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callback for the driver-position poll. It updates the pageState notice, normalises the order type,
 * then picks the driver card from type and "start".
 */
class WaitingDriverPositionCallback
  extends AjaxCallBack<Object>
{
  final WaitingDriverActivity activity;

  WaitingDriverPositionCallback(WaitingDriverActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(Throwable error, int errorNo, String message)
  {
    super.onFailure(error, errorNo, message);
  }
  
  @Override
  public void onSuccess(Object result)
  {
    super.onSuccess(result);
    // The cast assumes a String response; a ClassCastException here ends before the try and
    // reaches the caller.
    String response = (String)result;
    // Any parse failure, such as a non-numeric lat, type or start, drops the whole update without
    // notice.
    try
    {
      if (response != null)
      {
        String status = ResponseParser.getInstance().getStatus(response);
        // A null status throws NullPointerException on equals, which the catch swallows, so
        // nothing is updated.
        if (status.equals("1"))
        {
          String data = ResponseParser.getInstance().getValue(response, "data");
          String lat = ResponseParser.getInstance().getValue(data, "lat");
          String lon = ResponseParser.getInstance().getValue(data, "lon");
          String type = ResponseParser.getInstance().getValue(data, "type");
          String pStatusValue = ResponseParser.getInstance().getValue(data, "p_status");
          String pMessage = ResponseParser.getInstance().getValue(data, "pmsg");
          String yyTime = ResponseParser.getInstance().getValue(data, "yytime");
          // Without both coordinates the whole update is skipped, including the notices and the
          // card.
          if ((lat != null) && (lon != null))
          {
            // pageState is static, so each change toasts once, even across instances. Repeated polls
            // with the same value stay silent.
            if ((pStatusValue != null) && (pStatusValue.equals("1")) && (WaitingDriverActivity.pageState != 1))
            {
              // For example, two polls in a row with p_status "1" toast once, because the second
              // finds pageState already 1; a later "2" toasts again and hides the action button.
              WaitingDriverActivity.pageState = 1;
              if (this.activity.actionButton != null) {
                this.activity.actionButton.setVisibility(View.GONE);
              }
              // A null pmsg is shown as an empty toast.
              ToastUtil.show(this.activity.getContext(), pMessage != null ? pMessage : "", Toast.LENGTH_LONG);
            }
            if ((pStatusValue != null) && (pStatusValue.equals("2")) && (WaitingDriverActivity.pageState != 2))
            {
              WaitingDriverActivity.pageState = 2;
              if (this.activity.actionButton != null) {
                this.activity.actionButton.setVisibility(View.GONE);
              }
              ToastUtil.show(this.activity.getContext(), pMessage == null ? "" : pMessage, Toast.LENGTH_LONG);
            }
            // Server coordinates are converted first; position[0] is passed as latitude and
            // position[1] as longitude.
            double[] position = CoordinateConverter.convert(Double.parseDouble(lat), Double.parseDouble(lon));
            new ArrayList<LatLng>().add(new LatLng(position[0], position[1]));
            // Types 3 to 6 count as type 1, a missing type becomes "111"
            if ((type != null) && (!type.equals("")))
            {
              if ((!type.equals("3")) && (!type.equals("4")) && (!type.equals("5")) && (!type.equals("6")))
              {
                // Other types are stored as carType. Types 3 to 6 become carType 1 and type "1",
                // so they take the type 1 and 2 branch below.
                this.activity.carType = Integer.parseInt(type);
              }
              else
              {
                this.activity.carType = 1;
                type = "1";
              }
            }
            else
            {
              // "111" matches none of the branches below: it fails the "0" test, passes the
              // not-1-not-2 test, then fails the "10" test. So a missing type shows no card and
              // leaves state and carType unchanged.
              type = "111";
            }
            // start is parsed as a number only for types 0 and 10, and only when non-empty and not
            // "0".
            String start = ResponseParser.getInstance().getValue(data, "start");
            // Types 0 and 10 use the pickup icon with zero fares. A positive start passes true,
            // while a null, empty or "0" start passes false. A start that parses to zero or less
            // shows no card.
            if (type.equals("0"))
            {
              // state is set before start is checked, so for start "-2" state becomes 341 but no
              // card is shown.
              this.activity.state = 341;
              if ((start != null) && (!start.equals("")) && (!start.equals("0")))
              {
                // Example: start "5" shows the card with true. A non-numeric start such as "abc"
                // throws NumberFormatException, which the catch swallows, so useDeviceLocation and
                // the camera are left as they were.
                if (Integer.parseInt(start) > 0) {
                  this.activity.showDriverCard(new LatLng(position[0], position[1]), this.activity.iconStart, 0, false, "0", "0", "0", "0", "0", true, yyTime);
                }
              }
              else {
                this.activity.showDriverCard(new LatLng(position[0], position[1]), this.activity.iconStart, 0, false, "0", "0", "0", "0", "0", false, yyTime);
              }
            }
            else if ((!type.equals("1")) && (!type.equals("2")))
            {
              // Any other type, such as "7", leaves state and the card untouched.
              if (type.equals("10"))
              {
                this.activity.state = 341;
                if ((start != null) && (!start.equals("")) && (!start.equals("0")))
                {
                  if (Integer.parseInt(start) > 0) {
                    this.activity.showDriverCard(new LatLng(position[0], position[1]), this.activity.iconStart, 10, false, "0", "0", "0", "0", "0", true, yyTime);
                  }
                }
                else {
                  this.activity.showDriverCard(new LatLng(position[0], position[1]), this.activity.iconStart, 10, false, "0", "0", "0", "0", "0", false, yyTime);
                }
              }
            }
            else if ((start != null) && (start.equals("1")))
            {
              // Fare values come from data as strings and are passed through unparsed; only type
              // is parsed to an int.
              String money = ResponseParser.getInstance().getValue(data, "money");
              String length = ResponseParser.getInstance().getValue(data, "length");
              String otime = ResponseParser.getInstance().getValue(data, "otime");
              String nmoney = ResponseParser.getInstance().getValue(data, "nmoney");
              String tmoney = ResponseParser.getInstance().getValue(data, "tmoney");
              this.activity.state = 342;
              // The fare arguments are passed in the order money, nmoney, tmoney, length, otime,
              // which differs from the order they are read in.
              this.activity.showDriverCard(new LatLng(position[0], position[1]), this.activity.iconEnd, Integer.parseInt(type), true, money, nmoney, tmoney, length, otime, false, yyTime);
            }
            else if ((start == null) || (start.equals("0")))
            {
              // For types 1 and 2, a start other than null, "0" or "1", such as "2" or "", shows
              // no card and keeps the previous state.
              this.activity.state = 341;
              this.activity.showDriverCard(new LatLng(position[0], position[1]), this.activity.iconEnd, Integer.parseInt(type), false, "0", "0", "0", "0", "0", false, yyTime);
            }
            // useDeviceLocation is cleared even when no card was shown.
            this.activity.useDeviceLocation = false;
            // The camera tracks the driver only while driverInfoShown is set; the order-state
            // callback clears it.
            if ((lat != null) && (lon != null) && (this.activity.driverInfoShown)) {
              this.activity.moveCameraTo(new LatLng(position[0], position[1]));
            }
          }
        }
        else if (status.equals("-1"))
        {
          // The refresh task is removed before the page finishes, so no further position poll is
          // run from the handler.
          this.activity.handler.removeCallbacks(this.activity.refreshTask);
          this.activity.finishPage();
          this.activity.clearRequested = true;
        }
      }
    }
    catch (Exception e) {}
  }
}
