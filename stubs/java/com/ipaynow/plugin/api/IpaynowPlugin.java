/*
 * Stand-in (stubs/) for the ipaynow payment plugin (a payment library that can't be had here).
 * Only the member the app calls. It takes no money: pay opens IpaynowPayActivity, which answers
 * through onActivityResult with respCode "02" (cancelled, not paid) unless a test's own call to
 * answerForTest chose another code.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;

public class IpaynowPlugin {

    public static final int REQUEST_CODE = 0x1a;

    static volatile String answer = "02";
    private static volatile String lastOrder;

    public static void pay(Activity activity, String orderString) {
        lastOrder = orderString;
        Intent intent = new Intent(activity, IpaynowPayActivity.class);
        intent.putExtra("order", orderString);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** For tests only: the respCode the next payments answer ("00" paid; null: back to "02"). */
    public static void answerForTest(String respCode) {
        answer = respCode == null ? "02" : respCode;
    }

    public static String lastOrder() {
        return lastOrder;
    }
}
