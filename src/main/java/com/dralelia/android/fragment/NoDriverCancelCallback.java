/*
 * Resets HomeFragment after a cancel request. onSuccess casts the body and calls
 * handleCancelResponse. On code 200 it closes cancelOrderDialog, clears the order state and one
 * saved record, hides every order panel, and restores the top bar, scroll view and map size. It
 * then resets each top menu fragment's destination, removes refreshRunnable, fetches car info and
 * moves the camera. Both instance fields and static HomeFragment views are written directly, so
 * they must exist when the reply arrives.
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.model.LatLng;
import com.dralelia.android.R;
import com.dralelia.control.util.DensityUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callback for the cancel-order request.
 */
class NoDriverCancelCallback
  extends AjaxCallBack
{
  final HomeFragment fragment;

  NoDriverCancelCallback(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * A null response is ignored. Code 200 restores the idle home layout; any other code toasts
   * "msg" and keeps the order as it is.
   */
  public void handleCancelResponse(String response)
  {
    super.onSuccess(response);
    if (response != null)
    {
      if (ResponseParser.getInstance().getCode(response) == 200)
      {
        this.fragment.cancelOrderDialog.dismiss();
        this.fragment.resetOrderState();
        SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("orRecord", 0).edit();
        // Only "orderReRecord" is cleared here; the other orRecord keys keep their values.
        editor.putString("orderReRecord", null);
        editor.commit();
        // Static HomeFragment views are hidden along with the instance ones; all order panels and
        // the bottom panel end up hidden.
        HomeFragment.orderStatusView.setVisibility(View.GONE);
        this.fragment.priceTabLayout.setVisibility(View.GONE);
        this.fragment.orderInfoLayout.setVisibility(View.GONE);
        HomeFragment.orderDriverView.setVisibility(View.GONE);
        HomeFragment.orderTimerView.setVisibility(View.GONE);
        HomeFragment.orderActionView.setVisibility(View.GONE);
        this.fragment.bottomPanel.setVisibility(View.GONE);
        this.fragment.topBarLayout.setVisibility(View.VISIBLE);
        this.fragment.scrollView.setVisibility(View.VISIBLE);
        // The map goes back to full width and 44 dp tall, placed below scroll_view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(44.0F));
        params.addRule(RelativeLayout.BELOW, R.id.scroll_view);
        this.fragment.mapLayout.setLayoutParams(params);
        for (TopMenuBaseFragment menuFragment : this.fragment.topMenuFragments) {
          menuFragment.restTvDestination();
        }
        this.fragment.hotlineImage.setVisibility(View.VISIBLE);
        this.fragment.hotlineLabel.setVisibility(View.VISIBLE);
        this.fragment.resetOrderMap();
        // Removing the pending refreshRunnable keeps it from running after this reset.
        this.fragment.handler.removeCallbacks(this.fragment.refreshRunnable);
        this.fragment.orderActive = true;
        this.fragment.getCarInfo(0);
        this.fragment.setOrderState(0);
        // The camera returns to the last known position after the car info fetch is started.
        this.fragment.moveMapTo(new LatLng(this.fragment.lastLatitude, this.fragment.lastLongitude));
      }
      else
      {
        // On a failure code the server's msg is shown as a toast and no state changes.
        String message = ResponseParser.getInstance().getValue(response, "msg");
        ToastUtil.show(this.fragment.getActivity(), message, 1);
      }
    }
  }
  
  @Override
  public void onFailure(Throwable throwable, int errorCode, String message)
  {
    // Failure leaves the dialog open and the UI unchanged.
    super.onFailure(throwable, errorCode, message);
  }
  
  @Override
  public void onSuccess(Object result)
  {
    handleCancelResponse((String) result);
  }
}
