// Stand-in for the Alipay SDK's PayTask: answers unpaid (user cancelled) unless a test sets nextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    // Set by tests only: the next pay() answers this once.
    public static volatile String nextResult;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        String result = nextResult;
        nextResult = null;
        return result != null ? result : "resultStatus={6001};memo={用户取消};result={}";
    }
}
