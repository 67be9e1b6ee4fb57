/*
 * Exercises Home's cart tab end to end. Each test logs in through JobTestEnv, fills the cart by
 * calling the stub server's API directly through add, then opens HomeActivity on the cart tab. It
 * checks CartListFragment's rows, money total and footer on screen, and checks the same state
 * again through API calls. The first test also uses a second account to sell out one round and
 * relogin to switch back, so one cart row refers to an ended round. The helpers find the cart
 * fragment's view, deliver a long press the way ListView does, and read adapter items past the
 * header views.
 */
package com.welvavan.go.ui.cart;

import static com.welvavan.go.JobTestEnv.call;
import static com.welvavan.go.JobTestEnv.list;
import static com.welvavan.go.JobTestEnv.row;
import static com.welvavan.go.JobTestEnv.rows;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.Product;
import com.welvavan.go.ui.HomeActivity;
import com.welvavan.go.ui.adapter.CartAdapter;
import com.welvavan.go.widget.numberpicker.HorizontalNumberPicker;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.stub.AccountStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The cart tab against the stand-in: quantities, a new period, edit and delete, checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartJobTest {

    @BeforeClass
    public static void startStub() throws Exception {
        // Returns the shared server; the tests call it again to reach shop.currentRound for
        // product ids.
        JobTestEnv.startStub();
    }

    @Test
    public void cartQuantitiesNewPeriodDeleteAndCheckout() throws Exception {
        // In the cart: 5 of product 1003, 20 of 1004 (step 10), and 2 of a 1001 round that another
        // user then fills up.
        AccountStub.Account me = JobTestEnv.login();
        // This round's id is kept because a second user sells it out below, leaving it ended while
        // still in this cart.
        int ended = JobTestEnv.startStub().shop.currentRound(1001);
        add(JobTestEnv.startStub().shop.currentRound(1003), 5);
        add(JobTestEnv.startStub().shop.currentRound(1004), 20);
        add(ended, 2);
        Map<String, Object> round = call("/product/detail/1.0", "sb_product_id", String.valueOf(ended));
        // The shares still unsold, totalCount − buyedCount; buying exactly that many sells the
        // round out.
        int left = ((Number) round.get("totalCount")).intValue() - ((Number) round.get("buyedCount")).intValue();
        AccountStub.Account other = JobTestEnv.login();
        JobTestEnv.buy(other.uid, ended, left);
        // Logs back in as the first account, so the cart that loads is the one filled above.
        relogin(me);

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.cart_tab).performClick();
        final View screen = cartScreen(home);
        final ListView cart = list(screen, R.id.cart_listview);
        // Three rows: 1003, 1004 and the ended 1001 round, in that order as the row indexes below
        // assume.
        waitFor(() -> rows(cart) == 3);
        // 25 = 5 + 20; the 2 shares in the ended round are not counted in the total.
        assertEquals("25夺金币", text(screen, R.id.tv_money));
        assertEquals(home.getString(R.string.snatch_tip), text(screen, R.id.tv_notice));
        // Row 2 holds the ended round, which offers to join the new period.
        assertEquals(View.VISIBLE, row(cart, 2).findViewById(R.id.tv_join_new_period).getVisibility());

        // One more of 1003: the total follows, on the screen and on the stand-in.
        ((HorizontalNumberPicker) row(cart, 0).findViewById(R.id.number_picker)).getIncrementButton().performClick();
        // 5 + 1 = 6 shares of 1003, so 6 + 20 = 26; the cart list call confirms the change reached
        // the server and not only the screen.
        waitFor(() -> "26夺金币".equals(text(screen, R.id.tv_money)));
        assertEquals(26, ((Number) call("/cart/list/1.0").get("totalMoney")).intValue());

        // The ended round's row joins the new period.
        row(cart, 2).findViewById(R.id.tv_join_new_period).performClick();
        // Joining the new period counts the row's 2 shares: 26 + 2 = 28, and its Product's
        // disabled flag becomes 0.
        waitFor(() -> "28夺金币".equals(text(screen, R.id.tv_money)));
        assertEquals(0, item(cart, 2).disabled);

        // Edit mode: delete with nothing selected, then 1004 after its confirm.
        screen.findViewById(R.id.btn_edit).performClick();
        // Child 1 of the footer switcher is the edit-mode footer holding btn_delete.
        assertEquals(1, ((ViewSwitcher) screen.findViewById(R.id.footer)).getDisplayedChild());
        screen.findViewById(R.id.btn_delete).performClick();
        // Delete with nothing selected only shows the select_delete toast and removes nothing.
        assertEquals(home.getString(R.string.select_delete), ShadowToast.getTextOfLatestToast());
        // The click position adds the header count, so row 1, the 1004 entry, is selected with id
        // 1.
        cart.performItemClick(row(cart, 1), cart.getHeaderViewsCount() + 1, 1);
        screen.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation first; dialog_ok carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // 28 − 20 = 8 once the 1004 row is removed, leaving two rows.
        waitFor(() -> rows(cart) == 2 && "8夺金币".equals(text(screen, R.id.tv_money)));

        // Checkout: the order of the 8 shares opens on the pay screen.
        screen.findViewById(R.id.btn_balance).performClick();
        // Checkout waits for a server reply before starting the pay screen, so the test waits for
        // a started activity.
        waitFor(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
        OrderPayActivity pay = JobTestEnv.next(home);
        // The 8 shares are paid as 8.00.
        assertEquals("8.00元", text(pay.getWindow().getDecorView(), R.id.tv_real_pay));
        controller.destroy();
    }

    @Test
    public void buyAllKeepsToTheLimit_longPressOnTheOnlySelectedLeavesEditMode() throws Exception {
        // 2 shares of product 1002 (limit 5 per user) in the cart.
        JobTestEnv.login();
        // Product 1002 allows at most 5 shares per user, while its round has 20 left.
        add(JobTestEnv.startStub().shop.currentRound(1002), 2);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.cart_tab).performClick();
        final View screen = cartScreen(home);
        final ListView cart = list(screen, R.id.cart_listview);
        waitFor(() -> rows(cart) == 1);

        // Buy all takes the 5 the limit allows, not the 20 left in the round.
        View first = row(cart, 0);
        first.findViewById(R.id.tv_buy_all).performClick();
        waitFor(() -> "5夺金币".equals(text(screen, R.id.tv_money)));
        // The row's picker shows the capped 5, and the cart list call below confirms the server
        // holds 5.
        assertEquals(5, ((HorizontalNumberPicker) first.findViewById(R.id.number_picker)).getCurrentValue());
        Map<?, ?> held = (Map<?, ?>) ((List<?>) call("/cart/list/1.0").get("items")).get(0);
        assertEquals(5, ((Number) held.get("count")).intValue());

        // A long press selects the row and enters edit mode; a second one on it leaves edit mode
        // with nothing selected and opens no goods page.
        longPress(cart, 0);
        // The first long press selects the row and switches the footer to its edit child.
        assertEquals(1, ((ViewSwitcher) screen.findViewById(R.id.footer)).getDisplayedChild());
        longPress(cart, 0);
        // No started activity shows that the second long press did not lead to an item click that
        // opens a goods page.
        assertNull(shadowOf(home).peekNextStartedActivity());
        assertEquals(0, ((ViewSwitcher) screen.findViewById(R.id.footer)).getDisplayedChild());
        // The adapter sits inside a HeaderViewListAdapter, so it is unwrapped to read its
        // selection.
        assertTrue(((CartAdapter) ((HeaderViewListAdapter) cart.getAdapter()).getWrappedAdapter())
                .getSelectedIds().isEmpty());
        controller.destroy();
    }

    /** A long press on a row as the list delivers it: an item click follows if not consumed. */
    private static void longPress(ListView list, int index) {
        // ListView positions count header views first, so the row index is shifted by them.
        int position = list.getHeaderViewsCount() + index;
        View view = row(list, index);
        // As in ListView, an item click follows only when the long-click listener returns false.
        if (!list.getOnItemLongClickListener().onItemLongClick(list, view, position, index)) {
            list.performItemClick(view, position, index);
        }
    }

    private static View cartScreen(HomeActivity home) {
        View found = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Keeps the view of the last CartListFragment found; stays null if none is attached.
            found = f instanceof CartListFragment ? f.getView() : found;
        }
        return found;
    }

    private static Product item(ListView list, int index) {
        // The adapter is read through the header offset, so index 0 means the first cart row, not
        // a header.
        return (Product) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    private static void add(int sbId, int count) throws Exception {
        // Adds shares directly through the API as whichever account is logged in at that moment.
        call("/cart/add/1.0", "sb_product_id", String.valueOf(sbId), "count", String.valueOf(count));
    }

    private static void relogin(final AccountStub.Account account) throws Exception {
        // Logs out, then logs in with the account's number; login finishes asynchronously, so the
        // wait holds until the logged-in uid matches this account.
        AccountMgr.getInstance().logout();
        AccountMgr.getInstance().login(String.valueOf(account.number), "secret99", null, null, 0);
        waitFor(() -> AccountMgr.getInstance().isLogin()
                && AccountMgr.getInstance().getLoginUserInfo().uid == account.uid);
    }
}
