/*
 * Confirms the cancel-order dialog by handing the order to CancelOrderActivity, then closes the
 * dialog that HomeFragment holds.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.CancelOrderActivity;

/**
 * Confirm button of the cancel-order dialog. It opens CancelOrderActivity with type "4" and the
 * order id captured at construction.
 */
class CancelOrderConfirmListener
  implements View.OnClickListener
{
  final HomeFragment fragment;
  /**
   * Fixed when the listener is made, so the dialog has to be rebuilt for a different order.
   */
  final String orderId;

  CancelOrderConfirmListener(HomeFragment fragment, String orderId)
  {
    this.fragment = fragment;
    this.orderId = orderId;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.fragment.getActivity(), CancelOrderActivity.class);
    // The extras are "type" and "id"; CancelOrderActivity reads them under those keys.
    intent.putExtra("type", "4");
    intent.putExtra("id", this.orderId);
    // The result comes back under request code 65281. The dialog is dismissed only after the
    // launch.
    this.fragment.startActivityForResult(intent, 65281);
    this.fragment.cancelOrderDialog.dismiss();
  }
}
