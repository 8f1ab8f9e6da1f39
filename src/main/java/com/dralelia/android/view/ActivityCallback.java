/*
 * Every method has an empty default body or returns null. An implementing screen therefore
 * compiles without overriding any of them, and a call it does not override has no effect.
 */
package com.dralelia.android.view;

import android.app.Activity;

import com.tencent.tauth.IUiListener;

/**
 * Calls a screen may take from the views and dialogs it hosts. Each screen overrides the ones it
 * acts on; the rest do nothing.
 */
public interface ActivityCallback {

    default void onPermissionsGranted(String[] permissions) {
    }

    default void openDrawer(int type) {
    }

    default void pauseAutoScroll(int src) {
    }

    default void init() {
    }

    default void onLoginResult(int errorNo, String errorMsg) {
    }

    /** The listener for QQ's answer to a share, or null when the screen shares to QQ nowhere. */
    default IUiListener getQqUiListener() {
        return null;
    }

    default void onProgress(int progress) {
    }

    default void onProgressError(int code, String message) {
    }

    /**
     * Receives the activity to pay from plus the pay sign and mode strings; does nothing unless
     * overridden.
     */
    default void doPay(Activity activity, String paySign, String payMode) {
    }

    default void onSignParams(String[] params) {
    }

    default void onProgressDone(int code) {
    }

    default void onDismissWait() {
    }
}
