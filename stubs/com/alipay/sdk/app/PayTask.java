// Stand-in for Alipay's client pay task: Alipay is not here, so every order comes back not paid (resultStatus 4000). A test may call setPayAnswer(status) so that the next pay answers with that resultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String payAnswer;

    /** For tests only: the resultStatus of the next pay (null: not paid). */
    public static void setPayAnswer(String resultStatus) {
        payAnswer = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /** Pays orderInfo; blocks like the real task, so it is called off the main thread. */
    public String pay(String orderInfo, boolean showLoading) {
        String status = payAnswer == null ? "4000" : payAnswer;
        // The status chosen by setPayAnswer serves one pay only, so the pay after it answers 4000
        // again.
        payAnswer = null;
        return "resultStatus={" + status + "};memo={" + ("4000".equals(status) ? "Alipay is not available" : "")
                + "};result={" + ("9000".equals(status) ? orderInfo : "") + "}";
    }
}
