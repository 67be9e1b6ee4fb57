/*
 * Tests the confirm, pay and detail screens of the order flow. Each test starts from a fresh login
 * whose cart holds 3 shares of product 1003's current round, added in setUp through the stub API.
 * Navigator starts each screen from a plain host Activity, and JobTestEnv.next yields the activity
 * it started. Results are checked through later API calls (profile balance, buy records, order
 * confirm messages) and the stub server's account order list. bean turns an API answer map into an
 * app bean by passing it through Gson JSON both ways.
 */
package com.welvavan.go.ui.cart;

import static com.welvavan.go.JobTestEnv.call;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.OrderDetail;
import com.welvavan.go.bean.goods.ProductList;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.ui.WebActivity;
import com.welvavan.stub.AccountStub;
import com.welvavan.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Confirm order, pay order and order detail, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Set once for the class; gives tests shop balances, round ids and the account's order list.
     */
    private static StubServer server;
    /**
     * A new account per test from setUp, so balances and orders don't carry over between tests.
     */
    private AccountStub.Account me;
    private Activity host;

    @BeforeClass
    public static void startStub() throws Exception {
        server = JobTestEnv.startStub();
    }

    @Before
    public void setUp() throws Exception {
        me = JobTestEnv.login();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // 3 shares make an order of 3, the base of every amount checked below.
        call("/cart/add/1.0", "sb_product_id", String.valueOf(server.shop.currentRound(1003)), "count", "3");
    }

    @Test
    public void confirmThenPayFullyFromTheBalance() throws Exception {
        // A balance of 100 covers the whole 3, so nothing is left for an outside payer.
        server.shop.setBalance(me.uid, 100);
        ProductList cart = bean(call("/cart/list/1.0"), ProductList.class);
        Navigator.startOrderConfirm(host, cart);
        OrderConfirmActivity confirm = JobTestEnv.next(host);
        View screen = confirm.getWindow().getDecorView();
        assertEquals("3夺宝币", text(screen, R.id.tv_product_money));
        assertEquals("3.00元", text(screen, R.id.tv_real_pay));
        screen.findViewById(R.id.rly_inventory).performClick();
        // Tapping the inventory row shows the ordered products; one product gives one list entry.
        assertEquals(1, ((ListView) screen.findViewById(R.id.products_listview)).getAdapter().getCount());

        screen.findViewById(R.id.btn_order_commit).performClick();
        // Submitting is asynchronous; the confirm screen finishes once the order exists and starts
        // the pay screen.
        waitFor(confirm::isFinishing);
        final OrderPayActivity pay = JobTestEnv.next(confirm);
        pay.findViewById(R.id.btn_pay_sure).performClick();
        waitFor(pay::isFinishing);

        // A paid order opens WebActivity on the pay result page for its order number.
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getStringExtra("url").contains("/pay/result/1.0?order_no="));
        // 100 − 3 = 97, returned as a string by the profile call.
        assertEquals("97", call("/user/profile/1.0").get("balance"));
        List<?> records = (List<?>) call("/user/buy/record/1.0", "type", "0", "start", "0", "count", "20").get("items");
        assertEquals(1, records.size());
    }

    @Test
    public void theRestToTheOutsidePayerIsUnpaidAndLeavingCancels() throws Exception {
        // A balance of 1 against an order of 3 leaves 2 for the outside payer.
        server.shop.setBalance(me.uid, 1);
        OrderDetail order = bean(call("/order/submit/1.0"), OrderDetail.class);
        Navigator.startOrderPay(host, order);
        final OrderPayActivity pay = JobTestEnv.next(host);
        // The rest shown for the outside payer: 3 − 1 = 2.
        assertEquals("2.00元", text(pay.getWindow().getDecorView(), R.id.tv_other_pay_count));
        pay.findViewById(1).performClick(); // 支付宝
        pay.findViewById(R.id.btn_pay_sure).performClick();
        waitFor(pay::isFinishing);
        // The outside payment is never completed; a balance-confirm call for this order returning
        // that message shows the order was cancelled.
        waitFor(() -> "订单已取消".equals(call("/order/confirm/balance/1.0", "order_id", String.valueOf(order.orderId),
                "use_balance", "0").get("msg")));
        // The balance stays 1, since the cancelled order took nothing from it.
        assertEquals("1", call("/user/profile/1.0").get("balance"));
        // The newest order on the stub account is the outside bill for this order, for the
        // remaining 2.
        AccountStub.Order billed = server.account.orders.get(server.account.orders.size() - 1);
        assertEquals(order.orderNo, billed.orderNo);
        assertEquals("2", billed.amount);

        // Another order for the same cart, left with back: cancelled too.
        OrderDetail second = bean(call("/order/submit/1.0"), OrderDetail.class);
        Navigator.startOrderPay(host, second);
        OrderPayActivity left = JobTestEnv.next(host);
        // Leaving the pay screen with back cancels its order as well.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        waitFor(() -> "订单已取消".equals(call("/order/confirm/balance/1.0", "order_id", String.valueOf(second.orderId),
                "use_balance", "0").get("msg")));

        // Paying a cancelled order fails: its message shows, and the button can be tapped again.
        Navigator.startOrderPay(host, second);
        final OrderPayActivity again = JobTestEnv.next(host);
        // The order is already cancelled, so the pay request fails and its message shows as a
        // toast.
        again.findViewById(R.id.btn_pay_sure).performClick();
        waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the pay button is enabled again for another tap.
        assertTrue(again.findViewById(R.id.btn_pay_sure).isEnabled());
    }

    @Test
    public void orderDetailOpens() {
        // Started without any extras, the detail screen shows its title and the loading view.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("订单详情", text(screen, R.id.header_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_loading).getVisibility());
    }

    private static <T> T bean(Map<String, Object> answer, Class<T> type) {
        // Serializing the map and parsing it back maps the API field names onto the bean's fields
        // through Gson.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(answer), type);
    }
}
