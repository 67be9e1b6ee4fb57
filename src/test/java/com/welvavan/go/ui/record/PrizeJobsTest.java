/*
 * Exercises the screens for a won prize: ConfirmAddressActivity with its address, delivery time
 * and remark, PrizeRecordActivity's action button per shipping status, ShippingViewActivity, and
 * row reuse in PrizeRecordAdapter. A static StubServer is kept so tests can ship through stub.shop
 * between the app's own requests. Each test logs in and keeps the uid for win, which returns the
 * id of a newly won prize; that id then drives the Navigator calls and the shipping endpoints.
 * Server state is read back through call to check what the screens sent.
 */
package com.welvavan.go.ui.record;

import static com.welvavan.go.JobTestEnv.addAddress;
import static com.welvavan.go.JobTestEnv.call;
import static com.welvavan.go.JobTestEnv.deliverResult;
import static com.welvavan.go.JobTestEnv.list;
import static com.welvavan.go.JobTestEnv.next;
import static com.welvavan.go.JobTestEnv.row;
import static com.welvavan.go.JobTestEnv.rows;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static com.welvavan.go.JobTestEnv.win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.bean.record.BuyRecord;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.ui.adapter.PrizeRecordAdapter;
import com.welvavan.go.ui.profile.AddressPickActivity;
import com.welvavan.go.ui.share.ShareAppendActivity;
import com.welvavan.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** A won prize's address, the prize list's action per status, shipping info. */
@RunWith(RobolectricTestRunner.class)
public class PrizeJobsTest {
    /**
     * Kept for shop-side steps, such as shipping, that the app itself never requests.
     */
    private static StubServer stub;
    private Activity host;
    /**
     * Logged-in user, passed to win so prizes belong to this user.
     */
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
    public void noAddressMessage_thenDefaultShownAnotherPickedTimeAndRemarkSent() throws Exception {
        int sbId = win(uid);
        Navigator.startConfirmAddress(host, sbId);
        final ConfirmAddressActivity empty = next(host);
        // With no address saved the screen offers an add-address button, and confirming is refused
        // with a toast.
        waitFor(() -> "添加地址".equals(text(empty.getWindow().getDecorView(), R.id.btn_add_address)));
        empty.findViewById(R.id.btn_confirm_delivery).performClick();
        assertEquals("请选择地址!", ShadowToast.getTextOfLatestToast());

        // 乙 is added first without default, 甲 second as default; the reopened screen preselects
        // the default 甲.
        addAddress("乙", "13800000005", "二路", false);
        addAddress("甲", "13800000004", "一路", true);
        Navigator.startConfirmAddress(host, sbId);
        final ConfirmAddressActivity confirm = next(host);
        waitFor(() -> "甲".equals(text(confirm.getWindow().getDecorView(), R.id.tv_name)));

        // Opens the address picker; 乙 is in row 1, since the default address is listed first.
        confirm.findViewById(R.id.ll_select_address).performClick();
        final AddressPickActivity picker = next(confirm);
        final ListView pickList = list(picker.getWindow().getDecorView(), R.id.address_listview);
        waitFor(() -> rows(pickList) == 2);
        row(pickList, 1).performClick();
        // Handing the picker's result back updates the shown name at once, checked without
        // waiting.
        deliverResult(confirm, picker);
        assertEquals("乙", text(confirm.getWindow().getDecorView(), R.id.tv_name));

        ((RadioGroup) confirm.findViewById(R.id.time_radios)).check(1);
        ((EditText) confirm.findViewById(R.id.et_order_remark)).setText("请放门卫");
        // The time button checked above must end up as the confirm_post_time_2 string in the
        // shipping record.
        confirm.findViewById(R.id.btn_confirm_delivery).performClick();
        waitFor(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Reads back the shipping record the screen created on the server.
        Map<String, Object> shipping = call("/user/shipping/view/1.0", "sb_product_id", "" + sbId);
        assertEquals("乙", shipping.get("consignee"));
        assertEquals(confirm.getString(R.string.confirm_post_time_2), shipping.get("postDate"));
        assertEquals("请放门卫", shipping.get("orderRemarks"));
    }

    @Test
    public void eachStatusHasItsAction_listRefreshesAfterward() throws Exception {
        addAddress("甲", "13800000004", "一路", true);
        int addressId = ((Number) ((java.util.List<Map<String, Object>>) call("/user/address/list/1.0")
                .get("items")).get(0).get("id")).intValue();
        // Four prizes in rising order: sb[0] has no shipping, sb[1] has shipping created, sb[2] is
        // also shipped, and sb[3] is shipped and then received, giving statuses 1, 2, 3 and 4.
        int[] sb = new int[4];
        for (int i = 0; i < 4; i++) {
            sb[i] = win(uid);
            if (i > 0) {
                call("/user/shipping/create/1.0", "sb_product_id", "" + sb[i], "address_id", "" + addressId,
                        "post_date", "任意", "remark", "");
            }
            if (i > 1) {
                stub.shop.ship(sb[i], "顺丰速运", "SF" + i, "");
            }
        }
        // Marks sb[3] as received, moving it to the last status.
        call("/user/shipping/receipt/1.0", "sb_product_id", "" + sb[3]);

        Navigator.startPrizeRecord(host);
        final PrizeRecordActivity prizes = next(host);
        final ListView records = list(prizes.getWindow().getDecorView(), R.id.prize_record_listview);
        waitFor(() -> rows(records) == 4);
        // newest first: status 4, 3, 2, 1
        assertEquals("立即晒单", text(row(records, 0), R.id.btn_shipping));
        assertEquals("确认收货", text(row(records, 1), R.id.btn_shipping));
        // The received-pending row also offers the check-info button.
        assertEquals(View.VISIBLE, row(records, 1).findViewById(R.id.btn_check_info).getVisibility());
        assertEquals("查看物流", text(row(records, 2), R.id.btn_shipping));
        assertEquals("确认地址", text(row(records, 3), R.id.btn_shipping));

        // Row 0 (sb[3]) opens the share screen with its BuyRecord under "prize_info".
        row(records, 0).findViewById(R.id.btn_shipping).performClick();
        Intent share = shadowOf(prizes).getNextStartedActivity();
        assertEquals(ShareAppendActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(sb[3], ((BuyRecord) share.getParcelableExtra("prize_info")).spellbuyProductId);

        // Row 2 is sb[1], created but not shipped, and opens the shipping view for its id.
        row(records, 2).findViewById(R.id.btn_shipping).performClick();
        Intent shipping = shadowOf(prizes).getNextStartedActivity();
        assertEquals(ShippingViewActivity.class.getName(), shipping.getComponent().getClassName());
        assertEquals(sb[1], shipping.getIntExtra("sb_product_id", 0));

        // Row 1 is sb[2]; confirming receipt through the dialog updates that row's status text.
        row(records, 1).findViewById(R.id.btn_shipping).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.welvavan.framework.R.id.dialog_ok).performClick();
        waitFor(() -> "已签收".equals(text(row(records, 1), R.id.tv_sign_status)));

        // Row 3 is sb[0], which still needs an address; after confirming, returning the result
        // makes the list reload and show the new status.
        row(records, 3).findViewById(R.id.btn_shipping).performClick();
        final ConfirmAddressActivity confirm = next(prizes);
        assertEquals(sb[0], confirm.getIntent().getIntExtra("sb_product_id", 0));
        waitFor(() -> "甲".equals(text(confirm.getWindow().getDecorView(), R.id.tv_name)));
        confirm.findViewById(R.id.btn_confirm_delivery).performClick();
        waitFor(confirm::isFinishing);
        deliverResult(prizes, confirm);
        waitFor(() -> "等待发货".equals(text(row(records, 3), R.id.tv_sign_status)));
    }

    @Test
    public void shippingInfoFromTheStandIn() throws Exception {
        addAddress("甲", "13800000004", "一路", true);
        int sbId = win(uid);
        int addressId = ((Number) ((java.util.List<Map<String, Object>>) call("/user/address/list/1.0")
                .get("items")).get(0).get("id")).intValue();
        call("/user/shipping/create/1.0", "sb_product_id", "" + sbId, "address_id", "" + addressId,
                "post_date", "只工作日送货", "remark", "轻放");
        // ship returns true when it succeeds; its last argument is the remark the screen shows.
        assertTrue(stub.shop.ship(sbId, "顺丰速运", "SF1001", "已出库"));

        Navigator.startShippingView(host, sbId);
        final ShippingViewActivity view = next(host);
        final View screen = view.getWindow().getDecorView();
        waitFor(() -> "顺丰速运".equals(text(screen, R.id.tv_express_company)));
        assertEquals("SF1001", text(screen, R.id.tv_express_no));
        assertEquals("已出库", text(screen, R.id.tv_deliver_remark));
        // Delivery time is shown as yyyy-MM-dd HH:mm:ss.
        assertTrue(text(screen, R.id.tv_deliver_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("甲", text(screen, R.id.tv_consignee));
        // Region and detail are joined with no separator.
        assertEquals("广东省广州市天河区一路", text(screen, R.id.tv_address));
        assertEquals("只工作日送货", text(screen, R.id.tv_post_date));
        assertEquals("轻放", text(screen, R.id.tv_order_remark));
    }

    @Test
    public void finishedUnsharedRecordHidesButtonAndDescOnARecycledRow() {
        // A row first bound to a status-1 record is reused for a status-10 record; the button and
        // description must be hidden, not left visible from the first binding.
        BuyRecord unconfirmed = new BuyRecord();
        unconfirmed.status = 1;
        unconfirmed.productImg = "";
        BuyRecord finished = new BuyRecord();
        finished.status = 10;
        finished.productImg = "";
        PrizeRecordAdapter adapter = new PrizeRecordAdapter(host);
        adapter.setRecords(Arrays.asList(unconfirmed, finished), true);
        // Passing the first row back as convertView makes the adapter rebind the same view.
        View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.btn_shipping).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_sign_desc).getVisibility());
    }
}
