package com.dralelia.android.fragment;

/**
 * Re-sends the same request params after a delay. Posted from onFailure.
 */
class PushRetryAfterFailure implements Runnable {
    final PushRetryCallback this$1;

    PushRetryAfterFailure(PushRetryCallback callback) {
        this.this$1 = callback;
    }

    @Override
    public void run() {
        this.this$1.fragment.pushRequest(this.this$1.val$params);
    }
}
