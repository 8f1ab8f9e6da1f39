/*
 * Share listener whose three callbacks are empty, so a completed, failed or cancelled share gives
 * the user no feedback.
 */
package com.dralelia.android.activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** Receives QQ's answer to a share; the share needs nothing done afterwards. */
public class BaseUiListener implements IUiListener {

    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
