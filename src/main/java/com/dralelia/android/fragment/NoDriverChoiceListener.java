/*
 * Answers the no-driver dialog for HomeFragment. Confirm and retry both send a cancel push for the
 * current order and reset the price tabs. Reset resubmits the pending order from page 0, and
 * requestPeopleHelp asks the server for manual help. It keeps no state of its own and reads the
 * fragment's fields at the moment each button is pressed.
 */
package com.dralelia.android.fragment;

import net.tsz.afinal.http.AjaxParams;

class NoDriverChoiceListener
  implements OrderActionListener
{
  final HomeFragment fragment;

  NoDriverChoiceListener(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onDialogConfirm()
  {
    // Both car-type branches make the same call, so carType does not change the outcome.
    if (this.fragment.carType == 1)
    {
      HomeFragment.sendPushCancel(this.fragment, 0, this.fragment.currentOrderId, false);
    }
    else
    {
      HomeFragment.sendPushCancel(this.fragment, 0, this.fragment.currentOrderId, false);
    }
    // The price tabs are reset after the request is sent.
    this.fragment.resetPriceTabs();
  }
  
  @Override
  public void onDialogInfo(String first, String second, String third, String fourth) {}
  
  @Override
  public void onDialogRetry()
  {
    // Retry does exactly what confirm does.
    if (this.fragment.carType == 1)
    {
      HomeFragment.sendPushCancel(this.fragment, 0, this.fragment.currentOrderId, false);
    }
    else
    {
      HomeFragment.sendPushCancel(this.fragment, 0, this.fragment.currentOrderId, false);
    }
    this.fragment.resetPriceTabs();
  }
  
  @Override
  public void onDialogReset()
  {
    // The page counter goes back to 0 before resubmitting with the pending order id and scheduled
    // time.
    this.fragment.requestPage = 0;
    // pendingOrderId and scheduledTime are read at press time, so the order is resubmitted with
    // their current values.
    this.fragment.submitOrderRequest(-1, true, null, null, null, null, null, null, this.fragment.pendingOrderId, this.fragment.scheduledTime);
  }
  
  @Override
  public void requestPeopleHelp()
  {
    AjaxParams params = new AjaxParams();
    // Null ids are sent as empty strings rather than omitted. The reply goes to peopleHelpCallback.
    params.put("or_id", this.fragment.currentOrderId == null ? "" : this.fragment.currentOrderId);
    params.put("uid", this.fragment.getPassengerId() == null ? "" : this.fragment.getPassengerId());
    this.fragment.sendRequest("https://taxi.example/xxx/index.php/Sectionpa/order/peopleHelp", params, this.fragment.peopleHelpCallback);
  }
}
