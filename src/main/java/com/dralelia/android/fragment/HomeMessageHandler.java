/*
 * Dispatches integer-coded messages for HomeFragment: showing results and messages, opening login,
 * disabling refresh, blurring the background and closing the share dialog. Codes 7 and 33 are
 * self-renewing polls. Each run sends a request with the AjaxParams carried in obj, then posts a
 * fresh message with the same code and params through the fragment's handler field.
 */
package com.dralelia.android.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dralelia.android.activity.LoginActivity;

import net.tsz.afinal.http.AjaxParams;

/**
 * Handler bound to the given Looper, so every case runs on that looper's thread.
 */
class HomeMessageHandler extends Handler {
    final HomeFragment fragment;

    HomeMessageHandler(HomeFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    public void handleMessage(Message msg) {
        AjaxParams params;
        // Unknown codes, such as 6 or 35, fall to default and are ignored.
        switch (msg.what) {
            case 1:
                // msg.obj must be non-null for cases 1 and 3, since toString is called on it.
                this.fragment.getResult(msg.obj.toString(), true, false);
                return;
            case 2:
                // The countdown value travels in arg1; obj is not read here.
                HomeFragment.refreshCountdown(this.fragment, msg.arg1);
                return;
            case 3:
                this.fragment.showMessage(msg.obj.toString());
                return;
            case 4:
                // Login is opened with request code 120, so the result comes back to this
                // fragment.
                this.fragment.startActivityForResult(new Intent(this.fragment.getActivity(), LoginActivity.class), 120);
                return;
            case 5:
                // Unlike case 4, this launch asks for no result back.
                this.fragment.startActivity(new Intent(this.fragment.getActivity(), LoginActivity.class));
                return;
            // Case 7 sends the request and then reposts itself every 2000 ms with the same params.
            // It keeps going until removeMessages(7) is called.
            case 7:
                // The cast needs obj to be an AjaxParams; any other object throws
                // ClassCastException before the request is sent.
                params = (AjaxParams) msg.obj;
                this.fragment.sendRequest("https://api.ridebooking.example/xxx/index.php/passenger_v_1_3/order/listerorder", params, this.fragment.driverInfoCallback);
                // obtainMessage is used because the message being handled is recycled after
                // handleMessage returns; only its obj is carried over.
                Message msg2 = this.fragment.handler.obtainMessage();
                msg2.obj = msg.obj;
                msg2.what = 7;
                // The repeat is posted to fragment.handler rather than to this instance, so
                // removeMessages(7) has to be called on that same handler to stop the loop.
                this.fragment.handler.sendMessageDelayed(msg2, 2000);
                return;
            // Case 33 is the order-status poll, repeating every 3500 ms until removeMessages(33)
            // is called.
            case 33:
                params = (AjaxParams) msg.obj;
                // Same loop shape as case 7, but with a different endpoint, orderListCallback and
                // a longer delay.
                this.fragment.sendRequest("https://api.ridebooking.example/xxx/index.php/sectionpa/order/listerorder", params, this.fragment.orderListCallback);
                Message msg1 = this.fragment.handler.obtainMessage();
                msg1.obj = msg.obj;
                msg1.what = 33;
                this.fragment.handler.sendMessageDelayed(msg1, 3500);
                return;
            case 34:
                this.fragment.setRefreshEnabled(false);
                return;
            case 36:
                this.fragment.fastblur(this.fragment.getActivity(), this.fragment.backgroundBitmap, 60);
                return;
            case 4656:
                this.fragment.dismissShareDialog();
                return;
            default:
                return;
        }
    }
}
