/*
 * Handles the server's reply to adding a tip on a HomeFragment order. onSuccess casts the body to
 * String and passes it to handleResponse, which shows a toast or, on "-1", reports the error and
 * cancels the order locally.
 */
package com.dralelia.android.fragment;

import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Response handler keyed on the string "flag". Network failures are passed to the base class only.
 */
class AddTipCallback extends AjaxCallBack {
    final HomeFragment fragment;

    AddTipCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
    }

    /**
     * Flag "0" shows a failure toast and "1" a success toast. Flag "-1" shows the "error" text and cancels the order
     * locally. Exceptions, including a null body or a missing flag, are swallowed.
     */
    public void handleResponse(String t) {
        // The base class is told about the success before the body is parsed.
        super.onSuccess(t);
        try {
            JSONObject body = new JSONObject(t);
            // getString throws when "flag" is missing; the catch below then leaves the screen
            // unchanged. A flag other than "0", "1" or "-1" also does nothing.
            String flag = body.getString("flag");
            if (flag.equals("0")) {
                Toast.makeText(this.fragment.getActivity(), "添加小费失败", Toast.LENGTH_SHORT).show();
            } else if (flag.equals("1")) {
                Toast.makeText(this.fragment.getActivity(), "添加小费成功", Toast.LENGTH_SHORT).show();
            } else if (flag.equals("-1")) {
                String msg = body.getString("error");
                this.fragment.showMessage(msg);
                this.fragment.cancelOrderLocal();
            }
        } catch (Exception e) {
        }
    }

    public void onSuccess(Object t) {
        // A body that is not a String throws ClassCastException here, outside handleResponse's try
        // block.
        handleResponse((String) t);
    }
}
