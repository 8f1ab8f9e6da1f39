// Stand-in for the hosted feedback service's SDK: the service is not here, so init sets nothing up.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {

    /**
     * Does nothing in this stub, while the real init starts the feedback service for the given app
     * key.
     */
    public static void init(Application application, String appKey) {
    }
}
