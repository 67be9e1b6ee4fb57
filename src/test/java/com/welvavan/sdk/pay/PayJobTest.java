package com.welvavan.sdk.pay;

import static com.welvavan.sdk.SdkTestEnv.login;
import static com.welvavan.sdk.SdkTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.welvavan.go.R;
import com.welvavan.sdk.SdkTestEnv;
import com.welvavan.sdk.pay.ui.PayActivity;
import com.welvavan.stub.AccountStub;
import com.welvavan.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The SDK pay sheet gets an order signed by the stand-in and the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayJobTest {

    @Test
    public void paySheetAnswersUnpaid() throws Exception {
        StubServer server = SdkTestEnv.setUp();
        AccountStub.Account a = server.account.createAccount("abc12345");
        login(String.valueOf(a.number), "abc12345");

        String orderNo = "T" + System.nanoTime();
        OrderInfo order = new OrderInfo("10夺宝币", "recharge", "10", orderNo, "102", PayMgr.SDK_PAYMENT_CHANNEK_ALIPAY,
                "http://notify.example/pay");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
        intent.putExtra("orderInfo", order);
        final PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        pay.findViewById(R.id.tv_pay).performClick();

        waitFor(() -> "用户取消或者系统错误。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        AccountStub.Order signed = server.account.orders.get(server.account.orders.size() - 1);
        assertEquals(orderNo, signed.orderNo);
        assertEquals(a.uid, signed.uid);
    }

    @Test
    public void paySheetWithoutOrderSelectsWechat() throws Exception {
        SdkTestEnv.setUp();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        TextView wechat = (TextView) pay.findViewById(R.id.tv_wechat);
        assertEquals("微信", ((TextView) pay.findViewById(R.id.tv_pay_way)).getText().toString());
        assertNotNull(wechat.getCompoundDrawables()[2]);
    }
}
