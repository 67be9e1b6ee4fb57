/*
 * Tests the native product screen against the shared stub server. A logged-in run checks images,
 * name, period and comments against the stub's detail endpoint and that buy now ends on Home's
 * cart tab. A logged-out run checks that the loaded detail survives recreation and that the
 * logged-out line opens login. Both tests destroy their controllers at the end.
 */
package com.welvavan.go.ui.product;

import static com.welvavan.go.JobTestEnv.list;
import static com.welvavan.go.JobTestEnv.rows;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.ui.HomeActivity;
import com.welvavan.go.ui.Navigator;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.ui.LoginActivity;
import com.welvavan.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** The native product detail: images and period from the stand-in, comments, buy now. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startStub() throws Exception {
        server = JobTestEnv.startStub();
    }

    @Test
    public void detailCommentsAndBuyNowLandOnTheCartTab() throws Exception {
        JobTestEnv.login();
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        int sbId = server.shop.currentRound(1003);
        // The first four arguments match the extras of the second test: product id 1003, its round
        // id, single price 1 and max count 50.
        Navigator.startProductActivity(home, 1003, sbId, 1, 50, null, 0);
        final ProductActivity product = JobTestEnv.next(home);
        final View screen = product.getWindow().getDecorView();

        final ViewPager images = (ViewPager) screen.findViewById(R.id.pager);
        // Three images in the pager mark that the detail request has landed.
        waitFor(() -> images.getAdapter().getCount() == 3);
        // The endpoint the screen reads is called directly, so name and period are checked against
        // the server's answer rather than fixed strings.
        Map<String, Object> detail = JobTestEnv.call("/product/detail/1.0", "sb_product_id", String.valueOf(sbId));
        assertEquals(detail.get("name"), text(screen, R.id.product_name));
        assertEquals("期号：" + ((Number) detail.get("period")).intValue(), text(screen, R.id.product_num));
        ListView comments = list(screen, R.id.listview);
        assertEquals(4, rows(comments));

        // Buy now: Home ends on the cart tab.
        product.findViewById(R.id.one_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.one_buy).performClick();
        Intent toHome = shadowOf(product).getNextStartedActivity();
        // Delivered to the live Home by hand, which switches to item 2 and lets the product screen
        // finish.
        homeController.newIntent(toHome);
        waitFor(product::isFinishing);
        assertEquals(2, ((SelectedViewPager) home.findViewById(R.id.home_content)).getCurrentItem());
        homeController.destroy();
    }

    @Test
    public void recreatedLoggedOutShowsTheSavedDetailAndTheLoginLine() throws Exception {
        JobTestEnv.login(); // lets a pending auto-login from an earlier test land first
        // Logged out so the screen shows its logged-out line instead of purchase info.
        AccountMgr.getInstance().logout();
        int sbId = server.shop.currentRound(1003);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class)
                .putExtra("productId", 1003).putExtra("sbProductId", sbId)
                .putExtra("singlePrice", 1).putExtra("maxCount", 50);
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class, intent).setup();
        final View before = controller.get().getWindow().getDecorView();
        // A filled name means the detail has loaded; name and period are kept to compare after
        // recreation.
        waitFor(() -> !text(before, R.id.product_name).isEmpty());
        String name = text(before, R.id.product_name);
        String period = text(before, R.id.product_num);

        // Rotated: the new screen shows the saved detail and the logged-out line, which opens login.
        controller.recreate();
        View screen = controller.get().getWindow().getDecorView();
        // No wait is used here, so the new screen must show the detail immediately after recreate.
        assertEquals(name, text(screen, R.id.product_name));
        assertEquals(period, text(screen, R.id.product_num));
        assertEquals("未登录", text(screen, R.id.lottery_info));
        // The tap must start the login screen from the recreated activity.
        screen.findViewById(R.id.lottery_info).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        controller.destroy();
    }
}
