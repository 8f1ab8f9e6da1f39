/*
 * Clears the stored order when the user declines to resume it, so the confirm path will later find
 * no record under "orderReRecord".
 */
package com.dralelia.android.fragment;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Negative button of the order-tip dialog. For type 0 it discards the stored order record keys
 * before dismissing; other types only dismiss.
 */
class StoredOrderDismissListener
  implements View.OnClickListener
{
  final HomeFragment fragment;
  final int type;

  StoredOrderDismissListener(HomeFragment fragment, int type)
  {
    this.fragment = fragment;
    this.type = type;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.type == 0)
    {
      SharedPreferences.Editor editor = this.fragment.getActivity().getSharedPreferences("orRecord", 0).edit();
      editor.putString("orderReRecord", null);
      editor.putBoolean("orderIsGetOn", false);
      editor.putString("orRecordPar", null);
      // commit writes synchronously, so the cleared keys are persisted before the dialog closes.
      editor.commit();
    }
    this.fragment.orderTipDialog.dismiss();
  }
}
