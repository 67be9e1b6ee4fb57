/*
 * Covers the snatch-record screen's three tabs, each a fragment picked by its "snatch_record_type"
 * argument (0, 10 and 20), plus SnatchNoActivity, which lists one record's codes. The test seeds
 * one won round and 21 one-unit buys of the current round of product 1005, then checks first
 * pages, load-more, a row's open and "my numbers" actions, and finally posts an empty first page
 * straight to EventNotifyCenter to see the list empty itself.
 */
package com.welvavan.go.ui.record;

import static com.welvavan.go.JobTestEnv.buy;
import static com.welvavan.go.JobTestEnv.list;
import static com.welvavan.go.JobTestEnv.next;
import static com.welvavan.go.JobTestEnv.row;
import static com.welvavan.go.JobTestEnv.rows;
import static com.welvavan.go.JobTestEnv.scrollToEnd;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static com.welvavan.go.JobTestEnv.win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.bean.record.SpellbuyRecordList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.ui.product.GoodsActivity;
import com.welvavan.stub.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Snatch records (three tabs, paging, row and "my numbers") and the codes of one record. */
@RunWith(RobolectricTestRunner.class)
public class SnatchRecordJobsTest {
    /**
     * Kept to look up the current round through stub.shop.
     */
    private static StubServer stub;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = JobTestEnv.startStub();
    }

    @Test
    public void tabsListTheirOwnRecordsPageAndOpenDetailAndCodes_emptyRefreshEmptiesList() throws Exception {
        long uid = JobTestEnv.login().uid;
        int won = win(uid);
        // The round currently on sale for 1005; each buy below adds one record to it.
        int onSale = stub.shop.currentRound(1005);
        for (int i = 0; i < 21; i++) {
            buy(uid, onSale, 1);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startSnatchRecord(host, Navigator.SNATCH_RECORD_TYPE_ALL);
        final SnatchRecordActivity records = next(host);
        final ListView all = tab(records, 0);
        final ListView going = tab(records, 10);
        final ListView revealed = tab(records, 20);
        // "all" has 22 records (21 buys plus the win) and "going" 21, so both first pages stop at
        // 20; "revealed" holds only the win.
        waitFor(() -> rows(all) == 20 && rows(going) == 20 && rows(revealed) == 1);

        scrollToEnd(all);
        // After loading more, "all" shows 22 rows and "going" 21.
        waitFor(() -> rows(all) == 22);
        scrollToEnd(going);
        waitFor(() -> rows(going) == 21);

        // An open round shows the append button, and tapping the row opens its goods page by id.
        View open = row(going, 0);
        assertEquals(View.VISIBLE, open.findViewById(R.id.btn_snatch_append).getVisibility());
        open.performClick();
        Intent goods = shadowOf(records).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(onSale, goods.getIntExtra("sbProductId", 0));

        // A drawn round hides append; its lucky number must match the codes screen.
        View drawn = row(revealed, 0);
        assertEquals(View.GONE, drawn.findViewById(R.id.btn_snatch_append).getVisibility());
        String lucky = text(drawn, R.id.tv_lucky_number);
        drawn.findViewById(R.id.tv_check_my_number).performClick();
        final SnatchNoActivity codes = next(records);
        assertEquals(won, codes.getIntent().getIntExtra("sb_product_id", 0));
        final View screen = codes.getWindow().getDecorView();
        waitFor(() -> screen.findViewById(R.id.ll_check_no).getVisibility() == View.VISIBLE);
        assertEquals(lucky, text(screen, R.id.tv_product_luckynum));
        // The won round joined with 10 codes, numbered 10000001 to 10000010, and the lucky one is
        // among them.
        assertEquals("10", text(screen, R.id.tv_join_time));
        String mine = text(screen, R.id.tv_my_number);
        assertTrue(mine, mine.startsWith("10000001  10000002") && mine.endsWith("10000010"));
        assertTrue(mine.contains(lucky));

        // An empty first page for the "all" tab, posted as ShopHttpModule posts a refresh's answer.
        assertEquals(View.VISIBLE, row(all, 22).getVisibility()); // the first footer: "shown all"
        // Message 513 with an empty list reaches the "all" tab directly; idling the main looper
        // runs the posted answer before the asserts.
        EventNotifyCenter.notifyEvent(RequestCodes.class, 513, true, new SpellbuyRecordList(), null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The list has no rows, the empty layout shows, and the footer at position 0 is hidden.
        assertEquals(0, rows(all));
        assertEquals(View.VISIBLE, page(records, 0).findViewById(R.id.no_snatch_record_layout).getVisibility());
        assertEquals(View.GONE, row(all, 0).getVisibility());
    }

    /** The list of the tab whose fragment shows records of this type. */
    private static ListView tab(SnatchRecordActivity records, int type) {
        return list(page(records, type), R.id.snatch_record_listview);
    }

    /** The view of the tab whose fragment shows records of this type. */
    private static View page(SnatchRecordActivity records, int type) {
        // Fragment lists may hold null entries, so those are skipped before reading arguments.
        for (Fragment fragment : records.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getArguments().getInt("snatch_record_type") == type) {
                return fragment.getView();
            }
        }
        // Fails the test when no fragment has the requested type.
        throw new AssertionError("no tab for type " + type);
    }
}
