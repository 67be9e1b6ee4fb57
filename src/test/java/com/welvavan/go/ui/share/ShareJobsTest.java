/*
 * Drives the share screens end to end under Robolectric against a stub server started once for the
 * class. It covers the share list in its own, all and per-product modes, the share detail screen,
 * the post form with its checks and picture upload, and the list adapter's row recycling. Each
 * test logs in afresh in setUp and uses a bare Activity as the host for Navigator calls, and
 * next(...) reaches the screen just started. Server state is built through call() on the API paths
 * and through stub.shop for the review and shipping steps, and waitFor spins until replies from
 * worker threads land.
 */
package com.welvavan.go.ui.share;

import static com.welvavan.go.JobTestEnv.addAddress;
import static com.welvavan.go.JobTestEnv.call;
import static com.welvavan.go.JobTestEnv.deliverResult;
import static com.welvavan.go.JobTestEnv.list;
import static com.welvavan.go.JobTestEnv.next;
import static com.welvavan.go.JobTestEnv.row;
import static com.welvavan.go.JobTestEnv.rows;
import static com.welvavan.go.JobTestEnv.scrollToEnd;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static com.welvavan.go.JobTestEnv.win;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.bean.picture.PictureItem;
import com.welvavan.go.bean.share.ShareInfo;
import com.welvavan.go.ui.HomeActivity;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.ui.adapter.ShareGloryAdapter;
import com.welvavan.go.ui.picture.PictureChooserActivity;
import com.welvavan.go.ui.record.PrizeRecordActivity;
import com.welvavan.go.widget.photowall.PhotoWall2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.welvavan.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Discovery, share lists, share detail, and posting a share with pictures. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Started once and kept static, so wins, shares and uploads pile up across the tests of this
     * class; counts are therefore taken relative to what the server reports rather than from an
     * empty store.
     */
    private static StubServer stub;
    /**
     * Bare activity rebuilt for each test, used only as the context from which Navigator starts
     * screens.
     */
    private Activity host;
    /**
     * Id of the account setUp logged in; win(uid) records prizes for it.
     */
    private long uid;

    @BeforeClass
    public static void startStub() throws Exception {
        // Started before any test so that setUp's login has a server to talk to.
        stub = JobTestEnv.startStub();
    }

    @Before
    public void setUp() throws Exception {
        // Logs in before the host is built, so screens started from it already have a session.
        uid = JobTestEnv.login().uid;
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void discoveryListsAllSharesInPages_mineEmpty_oneProduct_rowOpensDetail() throws Exception {
        // Mode 1 with id 0 opens the user's own shares; the test expects the empty-record layout,
        // whose snatch button leads to HomeActivity.
        Navigator.startShareGlory(host, 1, 0);
        final ShareGloryActivity mine = next(host);
        assertEquals("我的晒单", text(mine.getWindow().getDecorView(), R.id.header_title));
        waitFor(() -> mine.findViewById(R.id.no_share_record_layout).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.btn_snatch).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // Twenty wins, each given a share with no images, so the all-shares list has enough for a
        // full first page of 20 and needs a second.
        for (int i = 0; i < 20; i++) {
            int sbId = win(uid);
            call("/user/share/create/1.0", "sb_product_id", "" + sbId, "title", "中奖晒单标题" + i,
                    "content", "这次中奖的东西很好用，推荐" + i, "images", "");
        }
        // Approves ids 1 to 99 without checking them, so every share created so far becomes public
        // whatever ids it got; unreviewed shares stay out of /share/list, as the posting test
        // asserts.
        for (int id = 1; id < 100; id++) {
            stub.shop.reviewShare(id, true);
        }
        // Counts up to 100 public shares; after scrolling, the list should hold min(published,
        // 40), so 25 published gives 25 rows and 60 gives 40.
        int published = ((List<?>) call("/share/list/1.0", "count", "100").get("items")).size();

        // Kept as a controller so the home activity can be destroyed at the end of the test.
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeScreen.get();
        // The discovery tab must be shown before its share entry is clicked; that entry opens the
        // list in all-shares mode.
        home.findViewById(R.id.discovery_tab).performClick();
        home.findViewById(R.id.rly_share).performClick();
        ShareGloryActivity all = next(home);
        assertEquals("晒单分享", text(all.getWindow().getDecorView(), R.id.header_title));
        final ListView shares = list(all.getWindow().getDecorView(), R.id.share_glory_listview);
        // The first page holds 20 rows, and the loop above guarantees at least that many public
        // shares.
        waitFor(() -> rows(shares) == 20);
        // Reaching the end of the list makes it request the next page.
        scrollToEnd(shares);
        waitFor(() -> rows(shares) == Math.min(published, 40));

        // Mode 2 lists the shares of one product, here 1006, which is expected to hold exactly one
        // share.
        Navigator.startShareGlory(host, 2, 1006);
        ShareGloryActivity product = next(host);
        assertEquals("商品晒单", text(product.getWindow().getDecorView(), R.id.header_title));
        final ListView productShares = list(product.getWindow().getDecorView(), R.id.share_glory_listview);
        waitFor(() -> rows(productShares) == 1);
        assertEquals("保温杯收到了", text(row(productShares, 0), R.id.tv_share_title));

        // The oldest share, seeded for product 1001 with three pictures, is the last row.
        row(shares, rows(shares) - 1).performClick();
        // The detail screen is started from the all-shares activity, so next(...) reads it from
        // there.
        ShareDetailActivity detail = next(all);
        View screen = detail.getWindow().getDecorView();
        assertEquals("第一次中奖，开心", text(screen, R.id.tv_share_title));
        assertEquals("移动电源10000毫安", text(screen, R.id.tv_product_name));
        assertEquals("1", text(screen, R.id.tv_product_period));
        assertEquals("10000007", text(screen, R.id.tv_lucky_number));
        // With three pictures, iv_3 is shown and iv_4 stays gone, so the image slots follow the
        // picture count.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_4).getVisibility());

        // Destroying the controller ends the home activity that this test built.
        homeScreen.destroy();
    }

    @Test
    public void postShare_checksThenThreePicturesUploadedAndShareCreatedUnderReview() throws Exception {
        // The shipping request has to name an address, so one is added and its id is read back
        // from the first item of the address list.
        addAddress("甲", "13800000004", "一路", true);
        int sbId = win(uid);
        Map<String, Object> address = ((List<Map<String, Object>>) call("/user/address/list/1.0").get("items")).get(0);
        // The prize is claimed for that address, then the stub ships it and the receipt call
        // confirms delivery; the prize record row's btn_shipping then opens the share form.
        call("/user/shipping/create/1.0", "sb_product_id", "" + sbId, "address_id",
                "" + ((Number) address.get("id")).intValue(), "post_date", "任意", "remark", "");
        stub.shop.ship(sbId, "顺丰速运", "SF1", "");
        call("/user/shipping/receipt/1.0", "sb_product_id", "" + sbId);

        Navigator.startPrizeRecord(host);
        final PrizeRecordActivity prizes = next(host);
        final ListView records = list(prizes.getWindow().getDecorView(), R.id.prize_record_listview);
        // Waits until the single prize has loaded before its row is clicked.
        waitFor(() -> rows(records) == 1);
        row(records, 0).findViewById(R.id.btn_shipping).performClick();
        final ShareAppendActivity append = next(prizes);
        assertEquals("移动电源10000毫安", text(append.getWindow().getDecorView(), R.id.tv_product_name));

        EditText subject = (EditText) append.findViewById(R.id.share_subject_Text);
        EditText content = (EditText) append.findViewById(R.id.share_content_text);
        View submit = append.findViewById(R.id.btn_save);
        // The checks run in order (subject, content, pictures), and each one stops the submit with
        // its own toast; this subject has five characters once its padding is trimmed, so it falls
        // short of the six needed.
        subject.setText(" 五个字主题 ");
        submit.performClick();
        assertEquals("主题不能少于6个字", toastText());
        subject.setText("终于中奖了，开心");
        // The subject now passes; nine characters of content fall short of the ten needed.
        content.setText("九个字的内容太短了");
        submit.performClick();
        assertEquals("内容不能少于10个字", toastText());
        // Subject and content both pass, so the only check left is the picture count, which stands
        // at zero of the three needed.
        content.setText("移动电源收到了，充电很快，推荐大家");
        submit.performClick();
        assertEquals("图片不能少于3张", toastText());

        // The add tile opens the chooser, three pictures are picked.
        JobTestEnv.addPictures(append, 3);
        // The add tile opens the chooser; its grid is awaited at four items, and positions 1 to 3
        // are clicked, leaving position 0 unpicked.
        append.findViewById(R.id.photowall_add).performClick();
        final PictureChooserActivity chooser = next(append);
        final GridView grid = (GridView) chooser.findViewById(R.id.picture_grid);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        for (int i = 1; i <= 3; i++) {
            grid.performItemClick(null, i, i);
        }
        chooser.findViewById(R.id.btn_save).performClick();
        // Hands the chooser's result back to the form so its photo wall holds the three picks.
        deliverResult(append, chooser);
        // As an earlier send that failed after the first upload left them: the other two still go up.
        PictureItem first = ((PhotoWall2) append.findViewById(R.id.photowall2)).getExistPhotos().get(0);
        // The first picture gets a fid and URL from the stub's real upload endpoint, so its image
        // URL can be fetched later with status 200.
        first.fid = upload(first.localPath);
        first.url = stub.baseUrl() + "/files/" + first.fid;

        submit.performClick();
        // A successful post toasts, sets RESULT_OK and finishes the form.
        waitFor(append::isFinishing);
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(append).getResultCode());

        // The user's own list already shows the new share, even though it is still awaiting
        // review.
        Navigator.startShareGlory(host, 1, 0);
        ShareGloryActivity mine = next(host);
        final ListView mineList = list(mine.getWindow().getDecorView(), R.id.share_glory_listview);
        waitFor(() -> rows(mineList) == 1);
        assertEquals("终于中奖了，开心", text(row(mineList, 0), R.id.tv_share_title));
        // Reads the share back through the API: it must list three image URLs, and each must
        // answer 200, which proves both the pre-uploaded file and the two uploaded on submit
        // exist.
        Map<String, Object> created = ((List<Map<String, Object>>) call("/user/share/list/1.0").get("items")).get(0);
        List<String> images = (List<String>) created.get("images");
        assertEquals(3, images.size());
        for (String image : images) {
            assertEquals(200, ((HttpURLConnection) new URL(image).openConnection()).getResponseCode());
        }
        // The share has not been reviewed, so the public list must not contain its title.
        assertTrue(((List<?>) call("/share/list/1.0", "count", "100").get("items")).stream()
                .noneMatch(s -> "终于中奖了，开心".equals(((Map<?, ?>) s).get("shareTitle"))));
    }

    @Test
    public void sharesWithFewerImagesBindAndOpen_recycledRowDropsOldImages() throws Exception {
        // An image the stub serves, used for every avatar and picture in this test.
        String red = stub.baseUrl() + "/images/red.png";
        ShareGloryAdapter adapter = new ShareGloryAdapter(host);
        // The first share has an avatar and four images; the second has an empty avatar and one
        // image.
        adapter.setShares(Arrays.asList(share(red, red, red, red), share("", red)), true);
        // The row of the first share, recycled for the one with one image and no avatar.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        // Only the first slot may still point at the URL; slots two and three and the avatar must
        // be cleared rather than keep what the four-image share left in them.
        assertTrue(shows(row, R.id.iv_share1, red));
        assertFalse(shows(row, R.id.iv_share2, red));
        assertFalse(shows(row, R.id.iv_share3, red));
        assertFalse(shows(row, R.id.avatar, red));

        // Opened straight from a ShareInfo with three images, the detail screen is expected to
        // show iv_2 and hide iv_3.
        Navigator.startShareDetail(host, share(red, red, red));
        View screen = next(host).getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_3).getVisibility());
    }

    /** Puts a picture on the stand-in as the app's upload does; returns its fid. */
    private static String upload(String path) throws Exception {
        // Posts the raw file bytes as image/png and reads fid from the JSON reply; getInputStream
        // sends the request and throws if the server answers with an error status.
        HttpURLConnection c = (HttpURLConnection) new URL(stub.baseUrl() + "/upload/file").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "image/png");
        c.getOutputStream().write(Files.readAllBytes(Paths.get(path)));
        return (String) new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8),
                Map.class).get("fid");
    }

    /** A share with this avatar and these images. */
    private static ShareInfo share(String avatar, String... images) {
        ShareInfo share = new ShareInfo();
        share.userFace = avatar;
        // images is added to rather than assigned, so a new ShareInfo must already hold a list
        // there.
        share.images.addAll(Arrays.asList(images));
        return share;
    }

    /** Whether the image view of the row is set to load this URL. */
    private static boolean shows(View row, int id, String url) {
        // Builds a fresh controller for the URL and compares it with the one the view holds; a
        // view showing another URL, or none, compares false.
        PipelineDraweeController controller = (PipelineDraweeController) ((SimpleDraweeView) row.findViewById(id)).getController();
        return controller.isSameImageRequest(Fresco.newDraweeControllerBuilder().setUri(url).build());
    }

    static String toastText() {
        // The form's check messages are read from the toast_msg view in the latest toast's custom
        // layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }
}
