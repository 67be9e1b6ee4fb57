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
import com.welvavan.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** J5: the native product detail: images and period from the stand-in, comments, buy now. */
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
        Navigator.startProductActivity(home, 1003, sbId, 1, 50, null, 0);
        final ProductActivity product = JobTestEnv.next(home);
        final View screen = product.getWindow().getDecorView();

        final ViewPager images = (ViewPager) screen.findViewById(R.id.pager);
        waitFor(() -> images.getAdapter().getCount() == 3);
        Map<String, Object> detail = JobTestEnv.call("/product/detail/1.0", "sb_product_id", String.valueOf(sbId));
        assertEquals(detail.get("name"), text(screen, R.id.product_name));
        assertEquals("期号：" + ((Number) detail.get("period")).intValue(), text(screen, R.id.product_num));
        ListView comments = list(screen, R.id.listview);
        assertEquals(4, rows(comments));

        // Buy now: Home ends on the cart tab.
        product.findViewById(R.id.one_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.one_buy).performClick();
        Intent toHome = shadowOf(product).getNextStartedActivity();
        homeController.newIntent(toHome);
        waitFor(product::isFinishing);
        assertEquals(2, ((SelectedViewPager) home.findViewById(R.id.home_content)).getCurrentItem());
        homeController.destroy();
    }
}
