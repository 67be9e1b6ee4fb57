/*
 * Drives the address screens through Robolectric against a StubServer started once per class: the
 * address list, the editor with its province, city and district pickers, the pick screen that
 * hands a chosen address back, and a District parcel round trip. Each test logs in, builds a blank
 * host activity, seeds addresses with addAddress or call, and reads the server's state back
 * through addresses(). regionCounter is registered in setUp and removed in tearDown, so a test can
 * wait for a region list to be answered before it opens a picker. Screens are opened through
 * Navigator and fetched with next, and results reach the caller through deliverResult.
 */
package com.welvavan.go.ui.profile;

import static com.welvavan.go.JobTestEnv.addAddress;
import static com.welvavan.go.JobTestEnv.call;
import static com.welvavan.go.JobTestEnv.deliverResult;
import static com.welvavan.go.JobTestEnv.list;
import static com.welvavan.go.JobTestEnv.next;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.bean.address.CityList;
import com.welvavan.go.bean.address.District;
import com.welvavan.go.bean.address.DistrictList;
import com.welvavan.go.bean.address.ProvinceList;
import com.welvavan.go.bean.address.ShippingAddress;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.ui.Navigator;

import org.junit.After;
import org.junit.Before;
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

/** Address list, editor with region pickers, picking an address; against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
    /**
     * Blank activity that launches the screens under test, rebuilt in every setUp.
     */
    private Activity host;
    /** Region lists (1028 provinces, 1029 cities, 1030 districts) the stand-in has answered. */
    private final int[] regionReplies = new int[3];
    /**
     * Counts every answer to messages 1028, 1029 and 1030 whatever its ok flag, so a count tells
     * that a list was answered, not that it has entries; JUnit builds a new test instance per
     * method, so counts start at zero in each test.
     */
    private final CallbackHandler regionCounter = new CallbackHandler() {
        // The three handlers share one (boolean, list, String) signature and differ only in the
        // counter slot they bump.
        @EventNotifyCenter.MessageHandler(message = 1028)
        public void onProvinces(boolean ok, ProvinceList list, String msg) {
            regionReplies[0]++;
        }

        @EventNotifyCenter.MessageHandler(message = 1029)
        public void onCities(boolean ok, CityList list, String msg) {
            regionReplies[1]++;
        }

        @EventNotifyCenter.MessageHandler(message = 1030)
        public void onDistricts(boolean ok, DistrictList list, String msg) {
            regionReplies[2]++;
        }
    };

    /**
     * One server for the whole class; every test's login, seeding and screens talk to it.
     */
    @BeforeClass
    public static void startStub() throws Exception {
        JobTestEnv.startStub();
    }

    @Before
    public void setUp() throws Exception {
        // Login comes before the host and any seeded address, so both run under the logged-in
        // user.
        JobTestEnv.login();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration is keyed on RequestCodes, the class whose message numbers the handlers
        // declare.
        EventNotifyCenter.add(RequestCodes.class, regionCounter);
    }

    @After
    public void tearDown() {
        // Without this, counters from finished test instances would stay registered and keep
        // counting later replies.
        EventNotifyCenter.remove(regionCounter);
    }

    @Test
    public void addWithPickersEachFieldChecked_listRefreshesDefaultFirst() throws Exception {
        // One existing non-default address gives the list one row and later shows that the new
        // default address is placed above it.
        addAddress("王五", "13800000001", "龙洞路1号", false);
        Navigator.startAddressMgr(host);
        final AddressMgrActivity mgr = next(host);
        waitFor(() -> rows(mgr) == 1);

        // On the manager screen this button opens a blank editor.
        mgr.findViewById(R.id.btn_save).performClick();
        final AddressEditActivity editor = next(mgr);
        // Each failed save shows a toast for the first field still missing or bad, in the order
        // receiver, phone format ("12345" fails, an 11-digit number passes), province, city,
        // district, detail.
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("收货人为空", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_receiver_name, "张三");
        type(editor, R.id.et_phone_number, "12345");
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.et_phone_number, "13912345678");
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        // Opening the city picker before a province is chosen is refused with a toast.
        editor.findViewById(R.id.rly_address_city).performClick();
        assertEquals("请先选择省份", ShadowToast.getTextOfLatestToast());

        // pick needs the dialog's list already loaded, so the first province reply is awaited;
        // picking a province then requests cities, and picking a city requests districts.
        waitFor(() -> regionReplies[0] == 1);
        // Province 0, city 1 and district 0 resolve to the names checked against the server below.
        pick(editor, R.id.rly_address_province, 0);
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        waitFor(() -> regionReplies[1] == 1);
        pick(editor, R.id.rly_address_city, 1);
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        waitFor(() -> regionReplies[2] == 1);
        pick(editor, R.id.rly_address_area, 0);
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("详细地址为空", ShadowToast.getTextOfLatestToast());

        type(editor, R.id.et_address_detail, "科技园1栋");
        // Marks the address as default, which the server stores as status 1.
        editor.findViewById(R.id.tb_default_address).performClick();
        editor.findViewById(R.id.btn_save).performClick();
        waitFor(editor::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        // The new address sits at index 1 of the server's list, after the one added first.
        Map<String, Object> added = addresses().get(1);
        assertEquals("广东省深圳市南山区", "" + added.get("province") + added.get("city") + added.get("district"));
        // The value is compared with a Double, so the server's status comes back as a
        // floating-point number.
        assertEquals(1.0, added.get("status"));

        // Returning the editor's result makes the manager reload its list.
        deliverResult(mgr, editor);
        waitFor(() -> rows(mgr) == 2);
        // The default address is listed first, with a prefix before its region and detail.
        assertEquals("[默认地址]广东省深圳市南山区 科技园1栋", rowText(mgr, 0, R.id.tv_address));
        assertEquals("王五", rowText(mgr, 1, R.id.tv_consignee));
    }

    @Test
    public void editPrefillsRegionsThenSaveUpdatesAndDeleteAfterConfirm() throws Exception {
        addAddress("李四", "13800000002", "天河路2号", true);
        addAddress("赵六", "13800000003", "天河路3号", false);
        Navigator.startAddressMgr(host);
        final AddressMgrActivity mgr = next(host);
        waitFor(() -> rows(mgr) == 2);

        // Row 0 is the default address 李四; the editor fills its region labels one request after
        // another, so once the district label is set the province and city labels are too.
        row(mgr, 0).performClick();
        final AddressEditActivity editor = next(mgr);
        waitFor(() -> "天河区".equals(label(editor, R.id.tv_area)));
        assertEquals("广东省", label(editor, R.id.tv_province));
        assertEquals("广州市", label(editor, R.id.tv_city));
        // District index 1 replaces the prefilled district.
        pick(editor, R.id.rly_address_area, 1);
        type(editor, R.id.et_address_detail, "越秀路5号");
        editor.findViewById(R.id.btn_save).performClick();
        waitFor(editor::isFinishing);
        // The server lists 李四 first, the address added first.
        assertEquals("越秀区", addresses().get(0).get("district"));
        assertEquals("越秀路5号", addresses().get(0).get("address"));

        deliverResult(mgr, editor);
        waitFor(() -> rowText(mgr, 0, R.id.tv_address).endsWith("越秀路5号"));
        // Row 1 is 赵六; deleting asks for confirmation, and only the dialog's OK button removes the
        // address.
        row(mgr, 1).performClick();
        final AddressEditActivity second = next(mgr);
        second.findViewById(R.id.btn_delete_address).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.welvavan.framework.R.id.dialog_ok).performClick();
        waitFor(second::isFinishing);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, addresses().size());
        deliverResult(mgr, second);
        waitFor(() -> rows(mgr) == 1);
    }

    @Test
    public void rowReturnsChosenAddressToCaller() throws Exception {
        addAddress("甲", "13800000004", "一路", true);
        addAddress("乙", "13800000005", "二路", false);
        // The server id of 乙, the second address added.
        int second = ((Number) addresses().get(1).get("id")).intValue();
        // The picker is told which address is currently selected and marks that row.
        Navigator.startAddressPick(host, second);
        final AddressPickActivity picker = next(host);
        waitFor(() -> rows(picker) == 2);
        // 甲 is the default and so sits in row 0, leaving 乙 in row 1 as the only marked row.
        assertEquals(View.VISIBLE, row(picker, 1).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.INVISIBLE, row(picker, 0).findViewById(R.id.iv_selected).getVisibility());

        // Tapping a row finishes the picker at once, checked without waiting, with RESULT_OK and a
        // ShippingAddress under "select_address".
        row(picker, 1).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ShippingAddress chosen = shadowOf(picker).getResultIntent().getParcelableExtra("select_address");
        assertEquals(second, chosen.id);
        assertEquals("乙", chosen.consignee);
    }

    @Test
    public void savedCityNotListed_provincePickedLeavesCityToBePicked() throws Exception {
        // Added straight through the address endpoint with a city the server's city list lacks.
        call("/user/address/add/1.0", "province", "广东省", "city", "佛山市", "district", "禅城区",
                "address", "祖庙路1号", "zip", "528000", "consignee", "钱七", "phone", "13800000006", "status", "1");
        Navigator.startAddressMgr(host);
        final AddressMgrActivity mgr = next(host);
        waitFor(() -> rows(mgr) == 1);
        row(mgr, 0).performClick();
        final AddressEditActivity editor = next(mgr);
        // 佛山市 is not among the stand-in's cities, so the prefill stops at the city label.
        waitFor(() -> regionReplies[1] >= 1 && "佛山市".equals(label(editor, R.id.tv_city)));

        // Snapshot of the city-reply count, so the wait below sees the city request that picking a
        // province triggers.
        final int before = regionReplies[1];
        // Province index 1 is 北京市; choosing a new province clears the city back to its
        // placeholder.
        pick(editor, R.id.rly_address_province, 1);
        waitFor(() -> regionReplies[1] > before);
        assertEquals("北京市", label(editor, R.id.tv_province));
        assertEquals("请选择", label(editor, R.id.tv_city));
    }

    @Test
    public void lastAddressGoneOnRefresh_recreatedScreensShowAddButton() throws Exception {
        addAddress("孙八", "13800000007", "三路", true);
        int id = ((Number) addresses().get(0).get("id")).intValue();
        // Built through ActivityController instead of Navigator, so both screens can be recreated
        // below.
        ActivityController<AddressMgrActivity> mgr = Robolectric.buildActivity(AddressMgrActivity.class).setup();
        ActivityController<AddressPickActivity> picker = Robolectric.buildActivity(AddressPickActivity.class).setup();
        waitFor(() -> rows(mgr.get()) == 1 && rows(picker.get()) == 1);

        // Removes the only address on the server behind both screens.
        call("/user/address/remove/1.0", "id", "" + id);
        // A saved or deleted address comes back as RESULT_OK, which refreshes both lists.
        mgr.get().onActivityResult(1, Activity.RESULT_OK, null);
        picker.get().onActivityResult(1, Activity.RESULT_OK, null);
        // Each screen shows its add button once its list is empty.
        waitFor(() -> addButtonShown(mgr.get()) && addButtonShown(picker.get()));

        // After recreation both screens must still show the empty state, with no rows.
        mgr.recreate();
        picker.recreate();
        waitFor(() -> addButtonShown(mgr.get()) && addButtonShown(picker.get()));
        assertEquals(0, rows(mgr.get()));
        assertEquals(0, rows(picker.get()));
    }

    @Test
    public void districtWithoutIdsSurvivesParcel() {
        // District written with only dname set; the read must start from position 0, hence the
        // rewind, and null ids must come back null.
        Parcel parcel = Parcel.obtain();
        District district = new District();
        district.dname = "天河区";
        district.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        District back = District.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNull(back.did);
        assertNull(back.cid);
        assertEquals("天河区", back.dname);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> addresses() throws Exception {
        return (List<Map<String, Object>>) call("/user/address/list/1.0").get("items");
    }

    /**
     * Manager and picker both show their rows in a list with the id address_listview.
     */
    private static int rows(Activity screen) {
        return JobTestEnv.rows(list(screen.getWindow().getDecorView(), R.id.address_listview));
    }

    private static View row(Activity screen, int index) {
        return JobTestEnv.row(list(screen.getWindow().getDecorView(), R.id.address_listview), index);
    }

    /**
     * The add button shows when the list has no address.
     */
    private static boolean addButtonShown(Activity screen) {
        return screen.findViewById(R.id.btn_add_address).getVisibility() == View.VISIBLE;
    }

    private static String rowText(Activity screen, int index, int id) {
        return text(row(screen, index), id);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads a label anywhere in the screen's view tree.
     */
    private static String label(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Opens a region picker (its list already answered by the stand-in) and taps one entry. */
    private static void pick(Activity editor, int rowId, int index) {
        // Tapping the row opens the region dialog, which becomes the latest dialog.
        editor.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(R.id.address_listview);
        // The row view comes from the dialog's own adapter, and its position doubles as the item
        // id.
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        // Choosing an entry must close the dialog.
        assertTrue(!dialog.isShowing());
    }
}
