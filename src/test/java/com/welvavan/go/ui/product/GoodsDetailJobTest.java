/*
 * Runs a logged-in product journey from Home against one stub server: opening a product's web
 * page, adding to the cart and buying now from the popup, and moving to the next round once a
 * round has sold out. Home stays alive through its controller, so its cart badge and pager follow
 * what the product screens do, and the buy-now intent is fed back to it with newIntent. Cart
 * totals are read from the stub's own cart endpoint after each step.
 */
package com.welvavan.go.ui.product;

import static com.welvavan.go.JobTestEnv.list;
import static com.welvavan.go.JobTestEnv.row;
import static com.welvavan.go.JobTestEnv.rows;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.ui.HomeActivity;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.widget.PullToRefreshBridgeWebView;
import com.welvavan.stub.AccountStub;
import com.welvavan.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A product's web page from Home, the buy popup (add, buy now), and a sold-out round's page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobTest {
    /**
     * Started once for the class; currentRound gives the live round id that page URLs are built
     * from.
     */
    private static StubServer server;

    @BeforeClass
    public static void startStub() throws Exception {
        server = JobTestEnv.startStub();
    }

    @Test
    public void pagePopupAddBuyNowAndNewPeriod() throws Exception {
        AccountStub.Account me = JobTestEnv.login();
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = homeController.get();
        final ListView products = list(home.getWindow().getDecorView(), R.id.snatch_listview);
        // Waits for the first page to arrive asynchronously before any row is clicked.
        waitFor(() -> rows(products) == 3);

        // Row 1 left: product 1003; its page loads in the bridge web view.
        row(products, 1).findViewById(R.id.good_item).performClick();
        GoodsActivity goods = JobTestEnv.next(home);
        // The page URL is keyed by the current round's id, not the product id.
        int sbId = server.shop.currentRound(1003);
        assertEquals(server.baseUrl() + "/page/product/" + sbId + ".html", shadowOf(web(goods)).getLastLoadedUrl());

        // Add to cart through the popup: the stand-in has it, Home's badge counts it.
        goods.findViewById(R.id.add_cart).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's button label shows it opened for adding to the cart.
        assertEquals("加入清单", text(popup.findViewById(android.R.id.content), R.id.one_buy));
        popup.findViewById(R.id.one_buy).performClick();
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        final View badge = home.findViewById(R.id.tv_cart_red_tip);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(text(home.getWindow().getDecorView(),
                R.id.tv_cart_red_tip)));
        // A total of 1 now and 2 after buy now shows buy now adds another unit to the cart rather
        // than paying directly.
        assertEquals(1, ((Number) JobTestEnv.call("/cart/list/1.0").get("totalMoney")).intValue());

        // Buy now: the user lands on Home's cart tab.
        goods.findViewById(R.id.one_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.one_buy).performClick();
        // Buy now starts Home with currentIdx 2 and finishes the product screen.
        Intent toHome = shadowOf(goods).getNextStartedActivity();
        assertEquals(2, toHome.getIntExtra("currentIdx", -1));
        // The started intent is not delivered by itself, so it is handed to the live Home, which
        // switches its pager to item 2.
        homeController.newIntent(toHome);
        waitFor(goods::isFinishing);
        assertEquals(2, ((SelectedViewPager) home.findViewById(R.id.home_content)).getCurrentItem());
        assertEquals(2, ((Number) JobTestEnv.call("/cart/list/1.0").get("totalMoney")).intValue());

        // A round sold out: its page reports it through the bridge (1282), and the new period opens.
        int ended = JobTestEnv.win(me.uid);
        String page = server.baseUrl() + "/page/product/" + ended + ".html";
        Navigator.startGoodsActivity(home, 1001, ended, 1, 10, page, 0);
        GoodsActivity old = JobTestEnv.next(home);
        WebView web = web(old);
        // Data without lastPeriod reads as no new period: no new-issue button.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://newIssue?data="
                + Uri.encode("{\"status\":1,\"totalCount\":10,\"buyedCount\":10}"));
        assertEquals(View.GONE, old.findViewById(R.id.new_issue_btn).getVisibility());
        // The page's own periodInfo object is sent as its script would send it; with a next period
        // the buy bar gives way to the new-issue bar.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://newIssue?data=" + Uri.encode(periodInfo(page)));
        assertEquals(View.GONE, old.findViewById(R.id.buy_container).getVisibility());
        assertEquals(View.VISIBLE, old.findViewById(R.id.new_issue_container).getVisibility());
        old.findViewById(R.id.new_issue_btn).performClick();
        Intent next = shadowOf(old).getNextStartedActivity();
        // The button opens the product's current round, the one that replaced the sold-out round,
        // and closes the old screen.
        assertEquals(server.shop.currentRound(1001), next.getIntExtra("sbProductId", 0));
        assertTrue(old.isFinishing());
        homeController.destroy();
    }

    /**
     * The pull-to-refresh wrapper's inner view is the bridge web view whose shadow records loads
     * and holds the client.
     */
    private static WebView web(GoodsActivity goods) {
        return ((PullToRefreshBridgeWebView) goods.findViewById(R.id.bridge_view)).getRefreshableView();
    }

    /** The period state the page's script hands to the bridge. */
    private static String periodInfo(String page) throws Exception {
        // Fetches the page and takes the object literal assigned to periodInfo; the lazy match
        // ends at the first "};" and cannot cross a line break, so the object must sit on one
        // line.
        try (InputStream in = new URL(page).openStream()) {
            Matcher m = Pattern.compile("var periodInfo = (\\{.*?\\});").matcher(
                    new String(StubServer.readAll(in), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
