/*
 * Stand-in (stubs/) for the Alipay SDK's PayTask (a payment library that can't be had here).
 * Only the members the app calls. It takes no money: pay answers "not paid" (user cancelled,
 * resultStatus 6001) unless a test's own call to answerForTest chose another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static volatile String answer = UNPAID;
    private static volatile String lastOrder;

    public PayTask(Activity activity) {
    }

    /** Called off the main thread with the signed order string; answers the legacy result string. */
    public String pay(String orderInfo) {
        lastOrder = orderInfo;
        return answer;
    }

    /** For tests only: the result string the next payments answer (null: back to unpaid). */
    public static void answerForTest(String rawResult) {
        answer = rawResult == null ? UNPAID : rawResult;
    }

    /** The order string of the last payment asked for. */
    public static String lastOrder() {
        return lastOrder;
    }
}
