/*
 * Runnable that PushRetryCallback posts with a 2000 ms delay after a network failure. run calls
 * the fragment's pushRequest with the same AjaxParams the callback holds.
 */
package com.dralelia.android.fragment;

/**
 * Re-sends the same request params after a delay. Posted from onFailure.
 */
class PushRetryAfterFailure implements Runnable {
    final PushRetryCallback callback;

    PushRetryAfterFailure(PushRetryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.fragment.pushRequest(this.callback.params);
    }
}
