/*
 * Covers the recharge center and the recharge records. The center's commit creates an order on the
 * StubServer, then starts IpaynowPayActivity for a result; payAndGetUnpaid builds that activity
 * from the captured intent and returns its result, after which the screen shows a cancelled-status
 * toast and enables the button again. Records appear only for recharges whose pay notification was
 * posted, and the record screen loads them twenty at a time.
 */
package com.welvavan.go.ui.record;

import static com.welvavan.go.JobTestEnv.call;
import static com.welvavan.go.JobTestEnv.deliverResult;
import static com.welvavan.go.JobTestEnv.list;
import static com.welvavan.go.JobTestEnv.next;
import static com.welvavan.go.JobTestEnv.row;
import static com.welvavan.go.JobTestEnv.rows;
import static com.welvavan.go.JobTestEnv.scrollToEnd;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ipaynow.plugin.api.IpaynowPayActivity;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.ui.Navigator;
import com.welvavan.stub.AccountStub;
import com.welvavan.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Recharge (create, then the billing stand-in, which answers unpaid) and its records. */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
    /**
     * Kept to read stub.account.orders, the orders the center created.
     */
    private static StubServer stub;
    private Activity host;
    private long uid;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = JobTestEnv.startStub();
    }

    @Before
    public void setUp() throws Exception {
        uid = JobTestEnv.login().uid;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void presetAndCustomAmountGoToBillingWhichAnswersUnpaid_noAmountMessage() throws Exception {
        Navigator.startRechargeCenter(host);
        RechargeCenterActivity center = next(host);

        center.findViewById(R.id.radio_money_50).performClick();
        payAndGetUnpaid(center);
        // The last order is the one just created, with amount as a string and an "RC" order
        // number.
        AccountStub.Order order = stub.account.orders.get(stub.account.orders.size() - 1);
        assertEquals("50", order.amount);
        assertEquals("13", order.channel);
        assertEquals(uid, order.uid);
        assertTrue(order.orderNo.startsWith("RC"));

        ((EditText) center.findViewById(R.id.radio_money_other)).setText("88");
        payAndGetUnpaid(center);
        assertEquals("88", stub.account.orders.get(stub.account.orders.size() - 1).amount);
        // Neither order was notified as paid, so no record exists yet.
        assertTrue(((List<?>) call("/user/recharge/record/1.0").get("items")).isEmpty());

        ((EditText) center.findViewById(R.id.radio_money_other)).setText("");
        center.findViewById(R.id.btn_recharge_commit).performClick();
        assertEquals("请选择金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstPageThenLoadMoreAppends_methodsByName() throws Exception {
        // Money runs 1 to 21 and methods cycle by i % 4; money 21 is i = 20, 20 % 4 = 0, giving
        // "11".
        String[] methods = {"11", "12", "13", "25"};
        for (int i = 0; i < 21; i++) {
            Map<String, Object> recharge = call("/user/recharge/create/1.0", "money", "" + (i + 1),
                    "payment_method", methods[i % 4]);
            // The pay notification marks each recharge paid so it shows in the records.
            call("/pay/notify/recharge/1.0", "recharge_no", (String) recharge.get("rechargeNo"));
        }
        Navigator.startRechargeRecord(host);
        RechargeRecordActivity records = next(host);
        final ListView list = list(records.getWindow().getDecorView(), R.id.recharge_listview);
        // The first page holds 20 of the 21 records.
        waitFor(() -> rows(list) == 20);
        // newest first: money 21 by 银联 (11), then 20 by QQ (25), 19 by 微信 (13), 18 by 支付宝 (12)
        assertEquals("\uFFE521", text(row(list, 0), R.id.tv_pay_count));
        assertEquals("银联支付", text(row(list, 0), R.id.tv_pay_pattern));
        assertEquals("QQ支付", text(row(list, 1), R.id.tv_pay_pattern));
        assertEquals("微信支付", text(row(list, 2), R.id.tv_pay_pattern));
        assertEquals("支付宝", text(row(list, 3), R.id.tv_pay_pattern));

        // Scrolling to the end loads the next page with the last record, money 1.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 21);
        assertEquals("\uFFE51", text(row(list, 20), R.id.tv_pay_count));

        // On the record screen this button opens the recharge center.
        records.findViewById(R.id.btn_save).performClick();
        Intent recharge = shadowOf(records).getNextStartedActivity();
        assertEquals(RechargeCenterActivity.class.getName(), recharge.getComponent().getClassName());
    }

    /** Taps recharge, lets the billing stand-in answer and hands its answer back to the screen. */
    private static void payAndGetUnpaid(final RechargeCenterActivity center) throws Exception {
        // The button stays disabled while the order is being created and paid.
        center.findViewById(R.id.btn_recharge_commit).performClick();
        assertTrue(!center.findViewById(R.id.btn_recharge_commit).isEnabled());
        final Intent[] pay = new Intent[1];
        // Polls started activities until the billing one appears; each poll consumes the activity
        // it looks at.
        waitFor(() -> {
            ShadowActivity.IntentForResult started = shadowOf(center).getNextStartedActivityForResult();
            String name = started == null ? null : started.intent.getComponent().getClassName();
            if (IpaynowPayActivity.class.getName().equals(name)) {
                pay[0] = started.intent;
            }
            return pay[0] != null;
        });
        // The billing activity is built from the captured intent, and its result is returned to
        // the center.
        IpaynowPayActivity billing = Robolectric.buildActivity(IpaynowPayActivity.class, pay[0]).setup().get();
        deliverResult(center, billing);
        assertTrue(center.findViewById(R.id.btn_recharge_commit).isEnabled());
        assertEquals("交易状态:取消", ShadowToast.getTextOfLatestToast());
    }
}
