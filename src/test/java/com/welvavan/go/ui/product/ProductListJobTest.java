/*
 * Runs Home's product list against a private stub server seeded with 25 products, so paging has a
 * second page to load. startStub builds the data and starts the server while saving the shared
 * host property; the test points the app at the private server, and stopStub stops it and restores
 * the shared host for later classes. The test covers the first page, load more on scroll, pull to
 * refresh, quick add logged out and logged in, and the sold-out button.
 */
package com.welvavan.go.ui.product;

import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.SpellbuyProduct;
import com.welvavan.go.ui.HomeActivity;
import com.welvavan.go.ui.adapter.SnatchAdapter;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.stub.AccountStub;
import com.welvavan.stub.ShopStub;
import com.welvavan.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Home's product list from the stand-in: first page, load more, pull to refresh, quick add. */
@RunWith(RobolectricTestRunner.class)
public class ProductListJobTest {
    private static StubServer server;
    /**
     * Host of the shared server as found before this class ran, or null when none was set.
     */
    private static String sharedHost;

    /** Its own stand-in with 25 products, so the list (20 a page) has a second page of 5. */
    @BeforeClass
    public static void startStub() throws Exception {
        sharedHost = System.getProperty(StubServer.HOST_PROPERTY);
        // Seed data read relative to the working directory; only the listed files are copied
        // unchanged.
        File seed = new File("stubs/data");
        File data = Files.createTempDirectory("shop-data").toFile();
        for (String name : Arrays.asList("regions.json", "releases.json", "shares.json")) {
            Files.copy(new File(seed, name).toPath(), new File(data, name).toPath());
        }
        Gson gson = new Gson();
        List<Map<String, Object>> six = gson.fromJson(new String(Files.readAllBytes(
                new File(seed, "products.json").toPath()), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        List<Map<String, Object>> products = new ArrayList<>();
        // Seeds are cycled by i % six.size(), so with six seeds product 7 reuses seed 0; each copy
        // gets ids 2001 to 2025 and names numbered 1 to 25, which the assertions read back.
        for (int i = 0; i < 25; i++) {
            // A new map per product, so setting id and name never overwrites a shared seed entry.
            Map<String, Object> p = new java.util.HashMap<>(six.get(i % six.size()));
            p.put("productId", 2001 + i);
            p.put("name", "商品" + (i + 1));
            products.add(p);
        }
        Files.write(new File(data, "products.json").toPath(), gson.toJson(products).getBytes(StandardCharsets.UTF_8));
        // The data property is set just around start, so only this server is given the temporary
        // directory.
        System.setProperty(ShopStub.DATA_PROPERTY, data.getPath());
        server = StubServer.start(0);
        System.clearProperty(ShopStub.DATA_PROPERTY);
    }

    /** Points the hosts back at the shared stand-in for the tests that follow. */
    @AfterClass
    public static void stopStub() {
        server.stop();
        // Null means no shared host was set, so none is restored.
        if (sharedHost != null) {
            System.setProperty(StubServer.HOST_PROPERTY, sharedHost);
        }
    }

    @Test
    public void listPagesRefreshesAndQuickAdds() throws Exception {
        // Points the app's requests at this class's server for the test.
        System.setProperty(StubServer.HOST_PROPERTY, server.baseUrl());
        // Starts logged out so the first quick add hits the login check.
        if (AccountMgr.getInstance().isLogin()) {
            AccountMgr.getInstance().logout();
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.snatch_listview);
        final ListView rows = list.getRefreshableView();
        final SnatchAdapter adapter = (SnatchAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();

        // First page: 20 products, two a row.
        waitFor(() -> adapter.getCount() == 10);
        assertEquals("商品1", adapter.getProduct(0).productName);

        // Scrolled on to the end: the second page (5) is appended (a Home that another test left
        // open shares the page object and may append it once more, hence >=).
        waitFor(() -> {
            rows.scrollListBy(rows.getHeight());
            // Each pass scrolls one screen; 25 products fill 12 full rows and one single, so 13
            // rows, and row 12 starts with product 25.
            return adapter.getCount() >= 13;
        });
        assertEquals("商品25", adapter.getProduct(12).productName);

        // Back at the top, pulled down and let go: the first page again, and the spinner stops.
        for (int i = 0; i < 10; i++) {
            rows.scrollListBy(-rows.getHeight());
        }
        pull(list);
        assertTrue(list.isRefreshing());
        // After the refresh the adapter holds only the first page again, 10 rows instead of 13.
        waitFor(() -> adapter.getCount() == 10 && !list.isRefreshing());

        // Quick add while logged out: the login prompt.
        View row = adapter.getView(0, null, rows);
        row.findViewById(R.id.snatch_add).performClick();
        assertEquals(home.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());

        // Logged in: added on the stand-in, Home's cart badge counts it.
        login();
        // The same row is clicked after login, so the login check happens at click time, not when
        // the row was built.
        row.findViewById(R.id.snatch_add).performClick();
        final TextView badge = (TextView) home.findViewById(R.id.tv_cart_red_tip);
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        // A sold-out product: its button says so and tapping it only toasts.
        SpellbuyProduct soldOut = adapter.getProduct(1);
        // Bought count equal to price marks it sold out; a separate adapter holding only it builds
        // the row, leaving the list's adapter untouched.
        soldOut.currentBuyCount = soldOut.productPrice;
        SnatchAdapter one = new SnatchAdapter(home);
        one.setProducts(Arrays.asList(soldOut), true);
        TextView add = (TextView) one.getView(0, null, rows).findViewById(R.id.snatch_add);
        assertEquals("已被抢光", add.getText().toString());
        add.performClick();
        assertEquals(home.getString(R.string.product_sell_out), ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    /** A finger pulling the list down from its top and letting go. */
    static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Unlike the web page pull, every event goes through dispatchTouchEvent and the layout
        // routes it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves of 30 px, 30 more, then far down, so a small drag is seen before the long pull.
        for (int y : new int[] {40, 70, 1000}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    private static void login() throws Exception {
        final AccountStub.Account account = server.account.createAccount("secret99");
        // Logs in with the new account's number and password; the result arrives asynchronously,
        // hence the wait below.
        AccountMgr.getInstance().login(String.valueOf(account.number), "secret99", null, null, 0);
        // The token is stored before the user's details, which the shop requests send.
        waitFor(() -> AccountMgr.getInstance().isLogin() && AccountMgr.getInstance().getLoginUserInfo() != null
                && AccountMgr.getInstance().getLoginUserInfo().uid == account.uid);
    }
}
