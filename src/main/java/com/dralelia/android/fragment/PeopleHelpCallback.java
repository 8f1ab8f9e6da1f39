/*
 * Handles the reply to a HomeFragment request. onSuccess forwards the body to
 * handleStatusResponse, which toasts the response's msg text. For status "1" it also sets
 * countText to "0" with tag "1" and schedules timeoutRunnable one second later.
 */
package com.dralelia.android.fragment;

import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Callback for the status request.
 */
class PeopleHelpCallback
  extends AjaxCallBack
{
  /**
   * Provides countText, the handler, timeoutRunnable and the activity used for toasts.
   */
  final HomeFragment fragment;

  PeopleHelpCallback(HomeFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void handleStatusResponse(String response)
  {
    // The base class is notified first, even for a null response.
    super.onSuccess(response);
    // A null response does nothing. The message is toasted whether or not status is "1".
    if (response != null)
    {
      String status = ResponseParser.getInstance().getValue(response, "status");
      String message = ResponseParser.getInstance().getValue(response, "msg");
      if ((status != null) && (status.equals("1")))
      {
        // The counter reset and the one-second timeout are only set up when countText exists.
        if (this.fragment.countText != null)
        {
          this.fragment.countText.setText("0");
          this.fragment.countText.setTag("1");
          // The same timeoutRunnable is posted by other callbacks too. This one adds a post one
          // second from now.
          this.fragment.handler.postDelayed(this.fragment.timeoutRunnable, 1000L);
        }
        ToastUtil.show(this.fragment.getActivity(), message, 1);
      }
      else
      {
        ToastUtil.show(this.fragment.getActivity(), message, 1);
      }
    }
  }
  
  @Override
  public void onFailure(Throwable throwable, int errorCode, String message)
  {
    super.onFailure(throwable, errorCode, message);
  }
  
  @Override
  public void onSuccess(Object result)
  {
    // The cast expects a String body. Any other result type throws ClassCastException.
    handleStatusResponse((String) result);
  }
}
