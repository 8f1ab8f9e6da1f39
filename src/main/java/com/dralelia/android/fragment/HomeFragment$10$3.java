package com.dralelia.android.fragment;

/**
 * Re-sends the same request params after a delay. Posted from onFailure.
 */
class HomeFragment$10$3 implements Runnable {
    final HomeFragment$10 this$1;

    HomeFragment$10$3(HomeFragment$10 callback) {
        this.this$1 = callback;
    }

    @Override
    public void run() {
        this.this$1.fragment.pushRequest(this.this$1.val$params);
    }
}
