/*
 * Base for payment screens that gathers payment results from two sources: an EVENT_PAY
 * notification carrying a PayCode, and the extras returned to onActivityResult. Each result is
 * shown as a toast and reduced to one success flag, which is passed to the subclass's onPayResult.
 * The notification handler is registered for this activity's lifetime, from onCreate to onDestroy.
 */
package com.welvavan.sdk.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welvavan.sdk.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.Code;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.ui.UIHelper;
import com.welvavan.sdk.pay.PayCode;

public abstract class PayBaseActivity extends FragmentActivity {

    /**
     * Its EVENT_PAY handler toasts the PayCode message and reports success only when the code
     * equals Code.OK; any other code reaches onPayResult as false.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_PAY)
        public void onPayMessage(PayCode payCode, String orderNo) {
            HLog.info(this, "pay result %d, orderNo(%s)", payCode.getCode().Value(), orderNo);
            UIHelper.toast(PayBaseActivity.this, payCode.getMessage());
            boolean paySuccess = (payCode.getCode() == Code.OK);
            onPayResult(paySuccess);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the event center stops calling into this
        // activity once it is destroyed.
        EventNotifyCenter.add(LoginEvent.class, callbackHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without an intent is ignored: no toast is shown and onPayResult is not called.
        if (data == null) {
            return;
        }

        /*
          * 00 - 代表支付成功 
          * 02 - 代表支付取消
          * 01 - 代表支付失败
          */

        String respCode = data.getExtras().getString("respCode");
        String isp_code = data.getExtras().getString("errorCode");
        String msg = data.getExtras().getString("respMsg");

        // Each known code adds its status text, and "01" and "03" also add the error code and
        // reason; only "00" counts as success, so cancel, failure and unknown all reach
        // onPayResult as false.
        StringBuilder sb = new StringBuilder();
        if (respCode.equals("00")) {
            sb.append("交易状态:成功");
        }

        if (respCode.equals("02")) {
            sb.append("交易状态:取消");
        }

        if (respCode.equals("01")) {
            sb.append("交易状态:失败").append("\n")
              .append("错误码:" + isp_code)
              .append("原因:" + msg);
        }

        if (respCode.equals("03")) {
            sb.append("交易状态:未知").append("\n")
              .append("错误码:" + isp_code)
              .append("原因:" + msg);
        }

        UIHelper.toast(this, sb.toString());

        onPayResult("00".equals(respCode));
    }

    public abstract void onPayResult(boolean paySuccess);
}
