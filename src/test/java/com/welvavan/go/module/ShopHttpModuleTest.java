package com.welvavan.go.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.go.bean.goods.LotteryDetail;
import com.welvavan.go.bean.goods.OrderDetail;
import com.welvavan.go.bean.goods.OrderPayResult;
import com.welvavan.go.bean.goods.Product;
import com.welvavan.go.bean.goods.ProductList;
import com.welvavan.go.bean.record.BuyRecordList;
import com.welvavan.go.bean.record.SpellbuyRecordList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.stub.AccountStub;
import com.welvavan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The shop's rules through ShopHttpModule against the stand-in server, as a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopHttpModuleTest {
    private static StubServer stub;

    private final Map<Integer, Object[]> events = new HashMap<>();
    private final ShopHttpModule shop = ShopHttpModule.getInstance();
    private AccountStub.Account account;

    /** Records each event with the argument types the screens' handlers declare. */
    private final CallbackHandler recorder = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onSnatchRecords(boolean ok, SpellbuyRecordList list, String msg, int type, int start) {
            events.put(513, new Object[] {ok, list, msg});
        }

        @EventNotifyCenter.MessageHandler(message = 514)
        public void onPrizeRecords(boolean ok, BuyRecordList list, String msg, int start) {
            events.put(514, new Object[] {ok, list, msg});
        }

        @EventNotifyCenter.MessageHandler(message = 520)
        public void onCart(boolean ok, ProductList list) {
            events.put(520, new Object[] {ok, list});
        }

        @EventNotifyCenter.MessageHandler(message = 521)
        public void onAdd(boolean ok, String msg, int id) {
            events.put(521, new Object[] {ok, msg});
        }

        @EventNotifyCenter.MessageHandler(message = 522)
        public void onRemove(boolean ok, String msg) {
            events.put(522, new Object[] {ok, msg});
        }

        @EventNotifyCenter.MessageHandler(message = 523)
        public void onUpdate(boolean ok, String msg, int old, int count, Product p) {
            events.put(523, new Object[] {ok, msg});
        }

        @EventNotifyCenter.MessageHandler(message = 525)
        public void onDetail(boolean ok, LotteryDetail detail, String msg) {
            events.put(525, new Object[] {ok, detail, msg});
        }

        @EventNotifyCenter.MessageHandler(message = 769)
        public void onOrder(boolean ok, OrderDetail order, String msg) {
            events.put(769, new Object[] {ok, order, msg});
        }

        @EventNotifyCenter.MessageHandler(message = 770)
        public void onPay(boolean ok, OrderPayResult result, String msg) {
            events.put(770, new Object[] {ok, result, msg});
        }
    };

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start(0);
    }

    @Before
    public void setUp() {
        System.setProperty(StubServer.HOST_PROPERTY, stub.baseUrl());
        ServerUrls.useTest(false);
        stub.shop.drawDelayMillis = 0;
        EventNotifyCenter.add(RequestCodes.class, recorder);
        account = stub.account.createAccount("secret99");
        AccountMgr.getInstance().login(String.valueOf(account.number), "secret99", null, null, 0);
        long end = System.currentTimeMillis() + 15000;
        while (!loggedIn() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("not logged in", loggedIn());
    }

    @After
    public void tearDown() {
        EventNotifyCenter.remove(recorder);
        AccountMgr.getInstance().logout();
    }

    @Test
    public void roundFillsPaidFromBalanceDrawsAndReachesBothRecordLists() {
        stub.shop.setBalance(account.uid, 15);
        int sbId = stub.shop.currentRound(1001); // 10 shares of 1
        assertTrue(ok(call(521, () -> shop.addProductToCart(sbId, 10))));
        OrderDetail order = (OrderDetail) call(769, () -> shop.submitOrder())[1];
        assertEquals("10", order.totalMoney);

        OrderPayResult paid = (OrderPayResult) call(770, () -> shop.confirmBalance(order.orderId, true, "13"))[1];
        assertEquals(0, paid.bankMoney);
        assertEquals("5", paid.accountBalance);

        LotteryDetail detail = (LotteryDetail) call(525, () -> shop.requestProductDetail(sbId))[1];
        assertTrue(detail.isSucc());
        assertEquals(2, detail.status);
        assertTrue(detail.luckyNumber >= 10000001 && detail.luckyNumber <= 10000010);
        assertNotEquals(0, detail.newSpellbuyProductId);
        assertNotEquals(sbId, stub.shop.currentRound(1001));

        SpellbuyRecordList joined = (SpellbuyRecordList) call(513, () -> shop.requestSnatchRecordList(20, 0, 20))[1];
        assertEquals("1", joined.items.get(0).spStatus);
        assertEquals(String.valueOf(detail.luckyNumber), joined.items.get(0).luckyNumber);
        BuyRecordList won = (BuyRecordList) call(514, () -> shop.requestPrizeRecordList(0, 20))[1];
        assertEquals(1, won.items.size());
        assertEquals(1, won.items.get(0).status);
        assertEquals(sbId, won.items.get(0).spellbuyProductId);
    }

    @Test
    public void cartTotalFollowsAddUpdateRemove() {
        int earphones = stub.shop.currentRound(1002); // limit 5 per user
        int band = stub.shop.currentRound(1003);
        call(521, () -> shop.addProductToCart(earphones, 3));
        call(521, () -> shop.addProductToCart(band, 4));
        call(521, () -> shop.addProductToCart(band, 1));
        assertEquals(8, cart().totalMoney);

        call(521, () -> shop.addProductToCart(earphones, 4)); // capped at the limit
        assertTrue(ok(call(523, () -> shop.updateProductCountInCart(band, 2, 5, new Product()))));
        assertEquals(7, cart().totalMoney);

        assertTrue(ok(call(522, () -> shop.removeProductFromCart(new int[] {earphones}))));
        ProductList left = cart();
        assertEquals(2, left.totalMoney);
        assertEquals(1, left.items.size());
    }

    @Test
    public void shortBalanceLeavesTheRestToTheOutsidePayer() throws Exception {
        stub.shop.setBalance(account.uid, 4);
        call(521, () -> shop.addProductToCart(stub.shop.currentRound(1006), 6));
        OrderDetail order = (OrderDetail) call(769, () -> shop.submitOrder())[1];
        OrderPayResult result = (OrderPayResult) call(770, () -> shop.confirmBalance(order.orderId, true, "12"))[1];
        assertEquals(2, result.bankMoney);
        assertEquals(6, cart().totalMoney); // nothing bought yet

        new URL(result.notifyUrl).openStream().close(); // the outside payer reports the payment
        assertEquals(0, cart().totalMoney);
    }

    private boolean loggedIn() {
        return AccountMgr.getInstance().isLogin() && AccountMgr.getInstance().getLoginUserInfo() != null
                && AccountMgr.getInstance().getLoginUserInfo().uid == account.uid;
    }

    private ProductList cart() {
        return (ProductList) call(520, () -> shop.requestCartList())[1];
    }

    private static boolean ok(Object[] args) {
        return (Boolean) args[0];
    }

    private Object[] call(int code, Runnable request) {
        events.remove(code);
        request.run();
        long end = System.currentTimeMillis() + 15000;
        while (!events.containsKey(code) && System.currentTimeMillis() < end) {
            idle();
        }
        Object[] args = events.get(code);
        assertNotNull("no event " + code, args);
        return args;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
