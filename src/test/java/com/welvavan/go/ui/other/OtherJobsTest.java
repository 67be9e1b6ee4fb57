/*
 * Drives the feedback, about and FAQ, generic web and prize detail screens under Robolectric
 * against one stub server started once for the class. Each test opens a screen from a plain host
 * activity through Navigator, takes the started activity with JobTestEnv.next, acts on its views,
 * and checks toasts, loaded URLs and what the stub server stored. The feedback test must set its
 * fields in order, because each failed check is proven by the toast it leaves before the next
 * value is typed. The pull and toastText helpers are package-level so other tests can reuse them.
 */
package com.welvavan.go.ui.other;

import static com.welvavan.go.JobTestEnv.deliverResult;
import static com.welvavan.go.JobTestEnv.next;
import static com.welvavan.go.JobTestEnv.text;
import static com.welvavan.go.JobTestEnv.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welvavan.go.JobTestEnv;
import com.welvavan.go.R;
import com.welvavan.go.constant.UrlConstants;
import com.welvavan.go.toolbox.jsbridge.BridgeWebView;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.ui.WebActivity;
import com.welvavan.go.ui.picture.PictureChooserActivity;
import com.welvavan.go.bean.picture.PictureItem;
import com.welvavan.go.ui.record.FlowChargeActivity;
import com.welvavan.go.widget.PullToRefreshBridgeWebView;
import com.welvavan.go.widget.photowall.PhotoWall2;
import com.welvavan.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Feedback, about / FAQ page, web page, prize detail screen. */
@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {
    /**
     * Shared by all tests in the class and never stopped here, so stores such as feedbackRecords
     * keep entries from earlier tests.
     */
    private static StubServer stub;
    /**
     * A bare activity rebuilt before each test, used only as the caller that Navigator starts
     * screens from, so next(host) finds the screen it started.
     */
    private Activity host;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = JobTestEnv.startStub();
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void feedback_checksThenPictureAndLogUploadedAndFeedbackStored() throws Exception {
        Navigator.startFeedback(host);
        final FeedbackActivity feedback = next(host);
        EditText content = (EditText) feedback.findViewById(R.id.content_text);
        EditText contact = (EditText) feedback.findViewById(R.id.contact_Text);
        View submit = feedback.findViewById(R.id.btn_save);
        // Six characters with the spaces and four without; the rejection asserted next holds only
        // if the surrounding spaces are not counted toward the contact's lower bound.
        contact.setText(" 1234 ");
        submit.performClick();
        assertEquals("联系方式为5到50个字符。准确填写可以方便我们更好地为您解决问题。", toastText());
        // The app's toast outlives the screen, so it holds no screen.
        assertSame(feedback.getApplication(), ShadowToast.getLatestToast().getView().getContext());
        contact.setText("wx_go_2016");
        // Four characters with spaces and two without, so it fails the content minimum whether or
        // not spaces count; the contact already passes, so this toast comes from the content
        // check.
        content.setText("卡 顿 ");
        submit.performClick();
        assertEquals("内容不能少于5个字符", toastText());

        // Typing past 2000 characters keeps the first 2000.
        content.setText(new String(new char[1999]).replace('\0', '字'));
        content.setSelection(content.length());
        content.getText().insert(content.getSelectionStart(), "字字");
        assertEquals(2000, content.length());
        assertEquals("还可以输入0个字符", text(feedback.getWindow().getDecorView(), R.id.hint_text));
        // A longer paste past the limit is cut at once, and the cursor stays after what was kept.
        content.setText(new String(new char[1995]).replace('\0', '字'));
        content.setSelection(content.length());
        content.getText().insert(content.getSelectionStart(), "0123456789");
        assertTrue(content.getText().toString().endsWith("字01234"));
        assertEquals(2000, content.getSelectionStart());
        // Replaced by the message that the stored feedback text must later start with.
        content.setText("支付后页面一直转圈");

        // Positions 1 and 2 are clicked below, as in the chooser test where position 0 is the
        // camera tile, so the grid waits for three cells.
        JobTestEnv.addPictures(feedback, 2);
        // Opens the photo panel, which has to be visible before the add tile inside it is clicked.
        feedback.findViewById(R.id.img_photo).performClick();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.ly_photo_ctx).getVisibility());
        feedback.findViewById(R.id.photowall_add).performClick();
        final PictureChooserActivity chooser = next(feedback);
        final GridView grid = (GridView) chooser.findViewById(R.id.picture_grid);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        chooser.findViewById(R.id.btn_save).performClick();
        // Hands the chooser's result back to the feedback screen, which fills its photo wall with
        // the two picked items.
        deliverResult(feedback, chooser);
        // As an earlier send that failed after the first upload left them: the second still goes up.
        PictureItem first = ((PhotoWall2) feedback.findViewById(R.id.photowall2)).getExistPhotos().get(0);
        first.url = stub.baseUrl() + "/files/f0";
        first.fid = "f0";

        // Index of the next record, so this test's entry is found even when earlier tests stored
        // feedback in the shared stub.
        int before = stub.shop.feedbackRecords.size();
        submit.performClick();
        // The send runs asynchronously; the screen finishes only after the uploads and the
        // feedback call have succeeded.
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", toastText());
        Map<String, String> stored = stub.shop.feedbackRecords.get(before);
        assertEquals("1", stored.get("type"));
        // The contact value travels inside device_info between commas rather than as its own
        // field.
        assertTrue(stored.get("device_info"), stored.get("device_info").contains(",weixin:wx_go_2016,"));
        // f0 kept as it was, then the fresh id for the second picture, comma separated.
        assertTrue(stored.get("images"), stored.get("images").matches("f0,f\\d+"));
        String text = stored.get("text");
        // The stored text is the message, three spaces, then a link to the log file uploaded to
        // the stub server.
        assertTrue(text, text.startsWith("支付后页面一直转圈   <a href=" + stub.baseUrl() + "/files/log"));
        // Takes the href value from after "href=" up to the first '>', which holds only while the
        // link is unquoted.
        String logUrl = text.substring(text.indexOf("href=") + 5, text.indexOf('>'));
        // A 200 from the link proves the log was really uploaded, not just linked.
        assertEquals(200, ((HttpURLConnection) new URL(logUrl).openConnection()).getResponseCode());
    }

    @Test
    public void aboutAndFaqFromTheStandIn_pullReloads() throws Exception {
        // The loaded URL lying under the stub server's base shows the about page is served from
        // the stub host.
        Navigator.startAboutCommon(host, "about", UrlConstants.aboutUrl);
        AboutCommonActivity about = next(host);
        assertEquals("什么是云购君", text(about.getWindow().getDecorView(), R.id.header_title));
        final PullToRefreshBridgeWebView page = (PullToRefreshBridgeWebView) about.findViewById(R.id.bridge_view);
        final ShadowWebView web = shadowOf((BridgeWebView) page.getRefreshableView());
        assertEquals(stub.baseUrl() + "/page/about.html", web.getLastLoadedUrl());
        // Reads the page over HTTP to prove the stub serves it, since the web view itself fetches
        // nothing in the test.
        try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
            assertTrue(new String(StubServer.readAll(in), StandardCharsets.UTF_8).contains("<title>"));
        }

        pull(page);
        // The reload is not immediate, so the test waits until the shadow has counted one reload
        // call.
        JobTestEnv.waitFor(() -> web.getReloadInvocations() == 1);
        // The host's web view loads nothing: it reports the reloaded page finished as an engine does.
        BridgeWebView view = (BridgeWebView) page.getRefreshableView();
        // Progress 100 and page finished are fired by hand; these callbacks are what stop the
        // refresh spinner and hide the progress bar.
        web.getWebChromeClient().onProgressChanged(view, 100);
        web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
        assertFalse(page.isRefreshing());
        assertEquals(View.GONE, about.findViewById(R.id.Webview_ProgressBar).getVisibility());

        // Same activity with the other key: the key picks both the title and the page.
        Navigator.startAboutCommon(host, "common_problem", UrlConstants.fqaUrl);
        AboutCommonActivity faq = next(host);
        assertEquals("常见问题", text(faq.getWindow().getDecorView(), R.id.header_title));
        assertEquals(stub.baseUrl() + "/page/faq.html", shadowOf((BridgeWebView) ((PullToRefreshBridgeWebView)
                faq.findViewById(R.id.bridge_view)).getRefreshableView()).getLastLoadedUrl());
    }

    @Test
    public void webPageWithTitle_prizeDetailClosesWithBack() throws Exception {
        String url = stub.baseUrl() + "/pay/result/1.0?order_no=none";
        // The screen loads the URL exactly as given and shows the passed title in its header.
        Navigator.startWebPage(host, url, "支付结果");
        WebActivity web = next(host);
        assertEquals("支付结果", text(web.getWindow().getDecorView(), R.id.header_title));
        BridgeWebView view = (BridgeWebView) ((PullToRefreshBridgeWebView) web.findViewById(R.id.bridge_view))
                .getRefreshableView();
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "jsbridge://newIssue?data=%7B%7D"));
        ((View) web.findViewById(R.id.sys_header_back).getParent()).performClick();
        assertTrue(web.isFinishing());

        // Built with no intent extras: the prize screen still shows its title and closes from
        // back.
        FlowChargeActivity prize = Robolectric.buildActivity(FlowChargeActivity.class).setup().get();
        assertEquals("中奖详情", text(prize.getWindow().getDecorView(), R.id.header_title));
        ((View) prize.findViewById(R.id.sys_header_back).getParent()).performClick();
        assertTrue(prize.isFinishing());
    }

    /**
     * A finger pulling the page down from its top and letting go. The host's web view takes no
     * touches, so the pull layout gets them first-hand, as it does when a device's web view leaves
     * the drag to it.
     */
    static void pull(ViewGroup view) {
        // All events share one timestamp; only the y coordinate changes.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Down at y 10 and the move to 40 go through onInterceptTouchEvent so the layout can take
        // the drag; the later moves go to onTouchEvent as they would once it has.
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 40, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 70, 0));
        // The jump to y 1000 drags far down, so the release that follows starts the reload the
        // test waits for.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 1000, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 1000, 0));
    }

    static String toastText() {
        // The app's toast uses its own view, so its text is read from the toast_msg field inside
        // it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }
}
