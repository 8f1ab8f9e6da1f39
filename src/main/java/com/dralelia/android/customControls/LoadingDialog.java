/*
 * A title-less dialog with a transparent window background, so only the content view given to
 * show(View) is visible.
 */
package com.dralelia.android.customControls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/** A borderless dialog that shows whatever view it is given (the banner popup). */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before any content is set, which is why it is
        // done in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void show(View content) {
        setContentView(content);
        // The background is cleared on each show, after setContentView.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        show();
    }
}
