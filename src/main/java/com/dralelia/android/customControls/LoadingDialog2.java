/*
 * Wraps ProgressDialog with guarded show and dismiss, so calling either one twice is harmless.
 */
package com.dralelia.android.customControls;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinner with a message; showDialog/dismissDialog and showLoading/hideLoading do the same. */
public class LoadingDialog2 extends ProgressDialog {

    public LoadingDialog2(Context context, String message) {
        super(context);
        setMessage(message);
        // Taps outside do not close it, but the back key still can.
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        // Checking isShowing first keeps a second call from showing it again.
        if (!isShowing()) {
            show();
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    public void showLoading() {
        showDialog();
    }

    public void hideLoading() {
        dismissDialog();
    }
}
