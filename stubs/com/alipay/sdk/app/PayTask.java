// Stand-in for the Alipay SDK's PayTask: no Alipay here; every payment answers unpaid (resultStatus
// 6001, the user cancelled) unless a test sets another answer with setResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String result = "resultStatus={6001};memo={};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and answers at once, unlike the real PayTask, which runs the Alipay
     * payment and waits for its end.
     */
    public String pay(String orderInfo) {
        return result;
    }

    /** For tests only: the answer every later pay gives. */
    public static void setResult(String answer) {
        result = answer;
    }
}
