/*
 * Runs the confirm action of HomeFragment's orderTipDialog, chosen by the type fixed at
 * construction. The dialog is always dismissed first, whatever the type.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.view.View;

import com.dralelia.android.activity.TriprecorderActivity;

/**
 * Positive button of the order-tip dialog. Type 0 resumes the stored order, type 1 opens the trip
 * recorder, and type 2 only dismisses.
 */
class StoredOrderConfirmListener
  implements View.OnClickListener
{
  final HomeFragment fragment;
  final int type;

  StoredOrderConfirmListener(HomeFragment fragment, int type)
  {
    this.fragment = fragment;
    this.type = type;
  }
  
  @Override
  public void onClick(View view)
  {
    this.fragment.orderTipDialog.dismiss();
    if (this.type == 0)
    {
      // StoredOrderDismissListener removes this same key when the user declines, after which this
      // path finds null.
      String orderRecord = this.fragment.getActivity().getSharedPreferences("orRecord", 0).getString("orderReRecord", null);
      // Without a stored order record, type 0 only dismisses.
      if (orderRecord != null) {
        HomeFragment.requestOrderState(this.fragment, orderRecord, "1");
      }
    }
    else if (this.type == 1)
    {
      Intent intent = new Intent(this.fragment.getActivity(), TriprecorderActivity.class);
      // The activity is started from the activity rather than the fragment, so request code 8738
      // comes back to the activity's onActivityResult, not the fragment's.
      this.fragment.getActivity().startActivityForResult(intent, 8738);
    }
    else if (this.type == 2) {}
  }
}
