/*
 * Gives the job tests one shared stub server, a logged-in user, waits that pump the main looper
 * while HTTP worker threads answer, and helpers to open the next screen, deliver results, call
 * stub endpoints directly and read list rows. startStub keeps a single server in a static field
 * and points the host property at it on every call. The call helper reads the token that login
 * stores in AccountMgr, so buy, win and addAddress need a logged-in user. poll and waitFor are the
 * only waits; the other helpers that need time run the looper themselves.
 */
package com.welvavan.go;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.google.gson.Gson;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.stub.AccountStub;
import com.welvavan.stub.StubServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared setup for the job tests: the stand-in server, a logged-in user, waiting for the HTTP
 * worker threads, and opening the screen another screen started. Tests run with GoApp (the
 * manifest's application); call startStub() from @BeforeClass, before GoApp computes its hosts.
 */
public class JobTestEnv {
    /**
     * Created once, by the first startStub call, and reused by every test class that runs in the
     * same JVM.
     */
    private static StubServer server;

    public static synchronized StubServer startStub() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Set on every call, even when the server already runs, so a class that pointed the
        // property at its own server hands the hosts back to this one.
        System.setProperty(StubServer.HOST_PROPERTY, server.baseUrl());
        return server;
    }

    /** Creates an account on the stand-in and logs it in (any earlier user is logged out first). */
    public static AccountStub.Account login() throws Exception {
        final AccountMgr mgr = AccountMgr.getInstance();
        if (mgr.isLogin()) {
            // Left logged in by an earlier test, so GoApp.onCreate sent an auto-login for that user:
            // let its answer (a new token) land first, or it would replace the login below.
            final String before = mgr.getToken().key;
            // Waits at most 3 s: it stops once the user is gone or the token key has changed. A
            // timeout is ignored, because the logout follows either way.
            poll(new Callable<Boolean>() {
                public Boolean call() {
                    return !mgr.isLogin() || !before.equals(mgr.getToken().key);
                }
            }, 3000);
            mgr.logout();
        }
        // A fresh account for each call, so tests do not share stub-side state such as nickname,
        // phone or balance.
        final AccountStub.Account account = server.account.createAccount("secret99");
        mgr.login(String.valueOf(account.number), "secret99", null, null, 0);
        // Finished only when the logged-in user's uid is this account's uid; an older user's info
        // would not satisfy it.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mgr.isLogin() && mgr.getLoginUserInfo() != null
                        && mgr.getLoginUserInfo().uid == account.uid;
            }
        });
        return account;
    }

    /** Runs the main looper until the condition holds (requests run on worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // poll with a limit of 10 s; running out fails the test instead of returning false.
        if (!poll(condition, 10000)) {
            fail("timed out");
        }
    }

    /** Runs the main looper until the condition holds or millis have passed; tells which. */
    public static boolean poll(Callable<Boolean> condition, long millis) throws Exception {
        // The limit counts wall-clock time. Each pass runs 20 ms of looper time and then sleeps 10
        // ms of real time. With millis of 0 or less the condition is never checked and the result
        // is false. poll(() -> false, 1000) just runs the looper for about a second.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Creates, starts and resumes the activity that from started last, with its intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the intent off the shadow's queue, so a second call sees the activity started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // The cast is not checked. If the caller's T is not the started class, a
        // ClassCastException comes where the result is assigned.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result a finished callee set back to the caller that started it with intent. */
    public static void deliverResult(Activity caller, Activity callee) {
        // The callee's own intent is passed as the request intent, so the shadow matches it to the
        // caller's startActivityForResult record.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    /**
     * Calls an endpoint of the stand-in as the logged-in user (setup the screens don't offer, as
     * the outside payer or an earlier purchase would), and returns its JSON answer.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> call(String path, String... keyValues) throws IOException {
        AccountMgr.HlxToken token = AccountMgr.getInstance().getToken();
        // The token's key and both assists open every form. enc turns a null field into an empty
        // value.
        StringBuilder form = new StringBuilder("token=" + enc(token.key) + "&assist_01=" + enc(token.assist_01)
                + "&assist_02=" + enc(token.assist_02));
        // keyValues alternate key and value. An odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(enc(keyValues[i])).append('=').append(enc(keyValues[i + 1]));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String json = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
            // Gson parses into an untyped Map, so JSON numbers come back as Double; callers cast
            // them through Number.
            return new Gson().fromJson(json, Map.class);
        }
    }

    /** Buys count shares of a round for the logged-in user, paid from a topped-up balance. */
    public static void buy(long uid, int sbId, int count) throws IOException {
        // The balance is topped up before ordering, so the balance payment below never runs short.
        // Add, submit and confirm must come in this order: submit makes the order from the cart,
        // and confirm pays for it.
        server.shop.setBalance(uid, 100000);
        call("/cart/add/1.0", "sb_product_id", String.valueOf(sbId), "count", String.valueOf(count));
        Object orderId = call("/order/submit/1.0").get("orderId");
        call("/order/confirm/balance/1.0", "order_id", String.valueOf(((Number) orderId).intValue()),
                "use_balance", "1", "payment_method", "13");
    }

    /** Buys a whole round of product 1001 (10 shares) so the user wins it; returns its sbId. */
    public static int win(long uid) throws IOException {
        // With no draw delay, the round is drawn as soon as the next call reaches the server.
        server.shop.drawDelayMillis = 0;
        int sbId = server.shop.currentRound(1001);
        buy(uid, sbId, 10);
        call("/user/profile/1.0"); // any call draws the full round
        return sbId;
    }

    /** Adds an address for the logged-in user in 广东省广州市天河区. */
    public static void addAddress(String consignee, String phone, String detail, boolean isDefault)
            throws IOException {
        call("/user/address/add/1.0", "province", "广东省", "city", "广州市", "district", "天河区",
                "address", detail, "zip", "510000", "consignee", consignee, "phone", phone,
                "status", isDefault ? "1" : "0");
    }

    /** The list inside a pull-to-refresh list of a screen. */
    public static ListView list(View screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Rows the list shows, without the header and footer views. */
    public static int rows(ListView list) {
        // Example: an adapter count of 12 with one header and one footer gives 10 rows. With no
        // adapter the result is 0.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of one row, bound as the list binds it (clicks on it act as on the list's row). */
    public static View row(ListView list, int index) {
        // The index is shifted past the headers. Passing null as the convert view makes a new view
        // on each call.
        return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its last row, as a user reaching the end of the page does. */
    public static void scrollToEnd(ListView list) {
        // Example: one header and 10 rows select position 10, the last row. The 50 ms of looper
        // time lets the scroll listener react.
        list.setSelection(list.getHeaderViewsCount() + rows(list) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Puts count pictures (copies of the stand-in's placeholder PNGs) into the device's media store. */
    public static void addPictures(android.content.Context context, int count) throws IOException {
        String[] names = {"red.png", "orange.png", "yellow.png", "green.png"};
        for (int i = 0; i < count; i++) {
            android.content.ContentValues values = new android.content.ContentValues();
            // Names cycle through the four PNGs by i % 4, so a count of 6 gives red, orange,
            // yellow, green, red, orange. The nanoTime part keeps repeated names apart.
            values.put("_display_name", "IMG_" + System.nanoTime() + "_" + names[i % 4]);
            values.put("mime_type", "image/png");
            values.put("relative_path", "DCIM/Camera");
            android.net.Uri uri = context.getContentResolver().insert(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The store picks the file path, so it is read back from the _data column. The parent
            // directories are made before the copy.
            android.database.Cursor row = context.getContentResolver().query(uri, new String[] {"_data"}, null, null, null);
            row.moveToFirst();
            java.io.File file = new java.io.File(row.getString(0));
            row.close();
            file.getParentFile().mkdirs();
            java.nio.file.Files.copy(new java.io.File("stubs/data/images", names[i % 4]).toPath(), file.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
