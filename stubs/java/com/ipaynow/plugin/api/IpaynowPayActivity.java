/*
 * Stand-in (stubs/) for the ipaynow plugin's pay screen: closes at once and answers the caller's
 * onActivityResult with the extras the plugin sends (respCode, errorCode, respMsg). Not paid
 * ("02") unless a test chose otherwise with IpaynowPlugin.answerForTest.
 */
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IpaynowPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = IpaynowPlugin.answer;
        Intent data = new Intent();
        data.putExtra("respCode", code);
        data.putExtra("errorCode", "00".equals(code) ? "" : "PE007");
        data.putExtra("respMsg", "00".equals(code) ? "支付成功" : "用户取消支付");
        setResult(RESULT_OK, data);
        finish();
    }
}
