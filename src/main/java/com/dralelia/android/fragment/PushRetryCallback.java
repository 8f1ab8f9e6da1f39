/*
 * Handles the reply to pushRequest. A network failure, a null body or a code other than 200 each
 * increment the fragment's selectedCarType field. Each of them then posts its own retry runnable
 * after 2000 ms, but only if the counter is exactly 0. Code 200 removes message 33 from the
 * fragment's handler instead. The counter lives on the fragment, so it is shared by every
 * instance. Its starting value decides whether a retry happens at all.
 */
package com.dralelia.android.fragment;

import com.dralelia.model.parse.ResponseParser;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Callback for pushRequest that retries on failure, limited by the selectedCarType counter.
 */
class PushRetryCallback extends AjaxCallBack {
    final HomeFragment fragment;
    /**
     * Kept so that a retry sends exactly the same parameters again.
     */
    final AjaxParams params;

    PushRetryCallback(HomeFragment homeFragment, AjaxParams params) {
        this.fragment = homeFragment;
        this.params = params;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        // The counter is incremented, and a retry is posted only when it reaches 0. Example: from
        // -1 it becomes 0 and one retry runs 2000 ms later. A later failure makes it 1, so no
        // further retry.
        this.fragment.selectedCarType = this.fragment.selectedCarType + 1;
        if (this.fragment.selectedCarType == 0) {
            this.fragment.handler.postDelayed(new PushRetryAfterFailure(this), 2000);
        }
    }

    @Override
    public void onSuccess(Object obj) {
        super.onSuccess(obj);
        if (obj == null) {
            this.fragment.selectedCarType = this.fragment.selectedCarType + 1;
            if (this.fragment.selectedCarType == 0) {
                this.fragment.handler.postDelayed(new PushRetryAfterEmptyAnswer(this), 2000);
                return;
            }
            return;
        }
        // The body is trimmed before getCode reads it.
        String str = obj.toString().trim();
        // Code 200 means the push went through, so the pending message 33 is cancelled.
        if (ResponseParser.getInstance().getCode(str) == 200) {
            // Any exception from removeMessages is ignored. Both outcomes return with no retry.
            try {
                this.fragment.handler.removeMessages(33);
                return;
            } catch (Exception e) {
                return;
            }
        }
        // Any code other than 200 counts as a refusal and advances the same counter as a failure.
        this.fragment.selectedCarType = this.fragment.selectedCarType + 1;
        if (this.fragment.selectedCarType == 0) {
            this.fragment.handler.postDelayed(new PushRetryAfterRefusal(this), 2000);
        }
    }
}
