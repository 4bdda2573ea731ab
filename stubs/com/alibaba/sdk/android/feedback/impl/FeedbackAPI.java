/*
 * Stand-in for the Alibaba feedback SDK (com.alibaba.sdk.android.feedback, a hosted service not
 * rebuilt here): there is no feedback service to open, so opening it does nothing.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

public class FeedbackAPI {

    public static void init(Application application) {
    }

    public static void openFeedbackActivity() {
    }
}
