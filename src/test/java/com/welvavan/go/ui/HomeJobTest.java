/*
 * Drives the splash and Home screens under Robolectric against the stub server that JobTestEnv
 * starts once for the class. The splash tests move the main looper's clock forward to check that
 * Home starts only after the delay runs out, and never once back has closed the splash. The tab
 * test drives one HomeActivity through clicks, EventNotifyCenter events, a new intent and two back
 * presses. The network test clears the shadowed active network so ProductFragment shows its reload
 * view, then restores the network and retries. List checks go through JobTestEnv.list, rows and
 * waitFor, because the product list fills asynchronously.
 */
package com.welvavan.go.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.toolbox.PhoneValidator;
import com.welvavan.go.ui.product.ProductFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Splash, then Home with the product list; Home's tabs, badge, tab events, extras and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    @BeforeClass
    public static void startStub() throws Exception {
        // Runs once before any test, so the requests Home and its fragments make have a server to
        // answer them.
        JobTestEnv.startStub();
    }

    @Test
    public void splashOpensHomeAfterThreeSecondsWithTheProductList() throws Exception {
        ActivityController<GoAppStart> splash = Robolectric.buildActivity(GoAppStart.class).setup();
        // Idles the main looper to 2900 ms, just short of the 3000 ms mark, and checks nothing has
        // started; the next 100 ms crosses the mark, so both sides of the boundary are covered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The splash finishes itself as it hands over to Home.
        assertTrue(splash.get().isFinishing());

        HomeActivity home = JobTestEnv.next(splash.get());
        final ListView list = JobTestEnv.list(home.getWindow().getDecorView(), R.id.snatch_listview);
        // Rows arrive only after the asynchronous product request returns, so the test waits for
        // at least one instead of counting at once.
        JobTestEnv.waitFor(() -> JobTestEnv.rows(list) > 0);
        // Home opens on pager page 0.
        assertEquals(0, ((SelectedViewPager) home.findViewById(R.id.home_content)).getCurrentItem());
    }

    @Test
    public void backOnTheSplashOpensNoHomeLater() throws Exception {
        ActivityController<GoAppStart> splash = Robolectric.buildActivity(GoAppStart.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Back after 1 s closes the splash; nothing opens when the 3 s are up.
        splash.get().onBackPressed();
        // The controller is taken through pause, stop and destroy as the framework would after
        // back; the next idle runs to 1000 + 3000 = 4000 ms, past the 3 s mark counted from setup.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void tabsBadgeEventsExtrasAndDoubleBack() throws Exception {
        // One activity serves the whole sequence, so each step starts from the state the previous
        // step left: cart tab, then page 3, then page 1.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        SelectedViewPager pager = (SelectedViewPager) home.findViewById(R.id.home_content);
        TextView cartTab = (TextView) home.findViewById(R.id.cart_tab);

        cartTab.performClick();
        assertEquals(2, pager.getCurrentItem());
        // The selected tab is shown in the text_color_red_bottom color.
        assertEquals(home.getResources().getColor(R.color.text_color_red_bottom), cartTab.getCurrentTextColor());

        // Event 1280 carries a page index; with 3 the pager moves from page 2 to page 3.
        EventNotifyCenter.notifyEvent(RequestCodes.class, 1280, 3);
        assertEquals(3, pager.getCurrentItem());

        TextView badge = (TextView) home.findViewById(R.id.tv_cart_red_tip);
        // Clearing PhoneValidator's ids first makes the count exact: after adding 7 and 8, event
        // 1281 makes Home show a badge of "2".
        PhoneValidator.getInstance().clearAll();
        PhoneValidator.getInstance().getIds().add(7);
        PhoneValidator.getInstance().getIds().add(8);
        EventNotifyCenter.notifyEvent(RequestCodes.class, 1281);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // newIntent hands the extra currentIdx=1 to the running instance, which selects page 1
        // without a new activity.
        controller.newIntent(new Intent(home, HomeActivity.class).putExtra("currentIdx", 1));
        assertEquals(1, pager.getCurrentItem());

        // The first back only shows the press_more_quit toast and keeps the activity; a second
        // back right after it finishes Home.
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_more_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        controller.destroy();
    }

    @Test
    public void withoutNetworkTheStatusSettles_retryWithTheNetworkBackLoadsTheList() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection while Home is created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View products = null;
        // products stays null if no ProductFragment is attached, and the findViewById below then
        // throws NullPointerException.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductFragment) {
                products = f.getView();
            }
        }
        View reload = products.findViewById(R.id.reload_text);
        // Without a network the product fragment shows its reload_text view instead of the list.
        assertNotNull(reload);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored before the click, so the retry can reach the stub server.
        reload.performClick();
        final ListView list = JobTestEnv.list(products, R.id.snatch_listview);
        JobTestEnv.waitFor(() -> JobTestEnv.rows(list) > 0);
        // Once the list has loaded, the reload view is gone from the fragment's hierarchy.
        assertNull(products.findViewById(R.id.reload_text));
    }
}
