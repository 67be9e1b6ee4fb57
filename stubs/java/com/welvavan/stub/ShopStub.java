/*
 * Stand-in (stubs/) for the shop server, which can't be had here: the endpoints ShopHttpModule
 * (ServerUrls), the uploads, feedback, log upload and the update check call, on StubServer, with
 * in-memory state. Seed data (products, regions, shares, releases, placeholder images, pages) is
 * read from stubs/data (or the folder named by the system property "welvavan.stub.data").
 *
 * Rules: a product sells in rounds (periods) of productPrice shares at 1 coin each, bought in
 * multiples of singlePrice; every share sold gets a code (10000001 + n). When a round is full it
 * waits drawDelayMillis, then a lucky code is drawn from its sold codes and its owner wins; the
 * next period opens as soon as the round is full. Orders turn the cart into purchases, paid from
 * the balance or by the outside payer calling the order's notifyUrl. Recharges are credited when
 * their notifyUrl is called. The logged-in user comes from the token (AccountStub).
 */
package com.welvavan.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ShopStub {
    public static final String DATA_PROPERTY = "welvavan.stub.data";

    static final int CODE_BASE = 10000001;
    static final long ORDER_TIMEOUT_MILLIS = 30 * 60 * 1000L;

    private final StubServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final File dataDir;

    /** Time between a round filling up and its draw. */
    public volatile long drawDelayMillis = 60 * 1000L;

    // ---- state ----
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<Integer, Round> rounds = new LinkedHashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<Integer, Order> orders = new HashMap<>();
    private final Map<String, Recharge> recharges = new HashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final List<Map<String, Object>> regions;
    private final List<Map<String, Object>> releases;
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<String> feedbacks = new ArrayList<>();
    /** The feedbacks taken, each with the fields it was sent with (type, text, device_info, images). */
    public final List<Map<String, String>> feedbackRecords = new ArrayList<>();

    private int nextSbId = 3000;
    private int nextHistoryId = 1;
    private int nextOrderId = 1;
    private int nextAddressId = 1;
    private int nextShareId = 1;
    private int nextUploadId = 1;
    private int nextRechargeId = 1;

    static class Product {
        int productId;
        String name;
        String title;
        String style;
        int productPrice;
        int singlePrice;
        int spellbuyLimit;
        List<String> images = new ArrayList<>();
        Round current;
    }

    static class Round {
        int sbId;
        Product product;
        int period;
        int sold;
        long startTime;
        long endTime;
        /** 0 on sale, 2 full and waiting for the draw, 1 revealed */
        int state;
        long drawAt;
        long calcTime;
        int luckyCode;
        long winnerId;
        int nextSbId;
        List<Integer> freeCodes = new ArrayList<>();
        List<Buy> buys = new ArrayList<>();
    }

    static class Buy {
        int historyId;
        long userId;
        Round round;
        int count;
        long time;
        List<Integer> codes = new ArrayList<>();
    }

    static class Prize {
        Round round;
        /** 1 no address, 2 waiting for shipment, 3 shipped, 4 received */
        int status = 1;
        String consignee;
        String phone;
        String address;
        String postDate;
        String remark;
        String expressNo;
        String expressCompany;
        String deliverTime;
        String deliverRemarks;
        Share share;
    }

    static class Share {
        int id;
        long userId;
        String userName;
        int productId;
        String productName;
        int productPeriod;
        int buyNumberCount;
        int randomNumber;
        String announcedTime;
        String title;
        String content;
        List<String> images = new ArrayList<>();
        long time;
        /** 0 under review, 1 rejected, 2 published */
        int status;
    }

    static class Address {
        int id;
        long userId;
        String consignee;
        String phone;
        String province;
        String city;
        String district;
        String address;
        String zipCode;
        int status;
    }

    static class User {
        long id;
        String nickname;
        int balance;
        /** spellbuyProductId -> count, in the order added */
        LinkedHashMap<Integer, Integer> cart = new LinkedHashMap<>();
        List<Address> addresses = new ArrayList<>();
        List<Buy> buys = new ArrayList<>();
        /** spellbuyProductId -> prize */
        LinkedHashMap<Integer, Prize> prizes = new LinkedHashMap<>();
        List<Recharge> rechargesDone = new ArrayList<>();
    }

    static class Order {
        int id;
        String no;
        long userId;
        LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
        int total;
        /** 0 waiting for payment, 1 paid, 2 cancelled, 3 failed (outside money refunded) */
        int status;
        long created;
        int balancePart;
        int paymentMethod;
    }

    static class Recharge {
        String no;
        long userId;
        int money;
        int paymentMethod;
        long created;
        boolean done;
    }

    static class Upload {
        byte[] data;
        String contentType;
    }

    /** A refused call: answered as {status: 0, msg}. */
    static class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    ShopStub(StubServer server) {
        this.server = server;
        this.dataDir = findDataDir();
        try {
            loadProducts();
            regions = readList("regions.json");
            releases = readList("releases.json");
            loadShares();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in shop data not readable in " + dataDir, e);
        }
        routes();
    }

    // ---- seed data ----

    private static File findDataDir() {
        String prop = System.getProperty(DATA_PROPERTY);
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File data = new File(dir, "stubs/data");
            if (new File(data, "products.json").isFile()) {
                return data;
            }
            dir = dir.getParentFile();
        }
        return new File("stubs/data");
    }

    private List<Map<String, Object>> readList(String name) throws IOException {
        String json = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    private void loadProducts() throws IOException {
        for (Map<String, Object> m : readList("products.json")) {
            Product p = new Product();
            p.productId = num(m.get("productId"));
            p.name = (String) m.get("name");
            p.title = (String) m.get("title");
            p.style = (String) m.get("style");
            p.productPrice = num(m.get("productPrice"));
            p.singlePrice = Math.max(1, num(m.get("singlePrice")));
            p.spellbuyLimit = num(m.get("spellbuyLimit"));
            for (Object image : (List<?>) m.get("images")) {
                p.images.add((String) image);
            }
            products.put(p.productId, p);
            openRound(p, 1);
        }
    }

    private void loadShares() throws IOException {
        for (Map<String, Object> m : readList("shares.json")) {
            Share s = new Share();
            s.id = nextShareId++;
            s.productId = num(m.get("productId"));
            s.productName = (String) m.get("productName");
            s.productPeriod = num(m.get("productPeriod"));
            s.userName = (String) m.get("userName");
            s.title = (String) m.get("title");
            s.content = (String) m.get("content");
            for (Object image : (List<?>) m.get("images")) {
                s.images.add("/images/" + image);
            }
            s.randomNumber = num(m.get("randomNumber"));
            s.buyNumberCount = num(m.get("buyNumberCount"));
            s.time = parseTime((String) m.get("shareDate"));
            s.announcedTime = (String) m.get("announcedTime");
            s.status = 2;
            shares.add(s);
        }
    }

    private static int num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        return o == null ? 0 : Integer.parseInt(o.toString().trim());
    }

    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(s).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    // ---- rounds ----

    private Round openRound(Product p, int period) {
        Round r = new Round();
        r.sbId = nextSbId++;
        r.product = p;
        r.period = period;
        r.startTime = System.currentTimeMillis();
        r.endTime = r.startTime + 30L * 24 * 3600 * 1000;
        for (int i = 0; i < p.productPrice; i++) {
            r.freeCodes.add(CODE_BASE + i);
        }
        rounds.put(r.sbId, r);
        p.current = r;
        return r;
    }

    private int remaining(Round r) {
        return r.product.productPrice - r.sold;
    }

    /** Shares this user may still buy in the round: the remaining ones and the per-user limit. */
    private int cap(Round r, User u) {
        int cap = remaining(r);
        if (r.product.spellbuyLimit > 0) {
            cap = Math.min(cap, r.product.spellbuyLimit - boughtIn(r, u.id));
        }
        return Math.max(0, cap);
    }

    private int boughtIn(Round r, long userId) {
        int n = 0;
        for (Buy b : r.buys) {
            if (b.userId == userId) {
                n += b.count;
            }
        }
        return n;
    }

    /** Sells count shares to the user, each with a code picked at random from the free ones. */
    private Buy sell(Round r, User u, int count, long now) {
        Buy b = new Buy();
        b.historyId = nextHistoryId++;
        b.userId = u.id;
        b.round = r;
        b.count = count;
        b.time = now;
        for (int i = 0; i < count; i++) {
            int pick = random.nextInt(r.freeCodes.size());
            int last = r.freeCodes.size() - 1;
            Collections.swap(r.freeCodes, pick, last);
            b.codes.add(r.freeCodes.remove(last));
        }
        Collections.sort(b.codes);
        r.sold += count;
        r.buys.add(b);
        u.buys.add(b);
        if (remaining(r) == 0) {
            r.state = 2;
            r.drawAt = now + drawDelayMillis;
            r.nextSbId = openRound(r.product, r.period + 1).sbId;
        }
        return b;
    }

    /** Draws every full round whose time has come. Run before each call is answered. */
    private void settle() {
        long now = System.currentTimeMillis();
        for (Round r : rounds.values()) {
            if (r.state == 2 && r.drawAt <= now) {
                draw(r, now);
            }
        }
    }

    private void draw(Round r, long now) {
        List<Integer> sold = new ArrayList<>();
        for (Buy b : r.buys) {
            sold.addAll(b.codes);
        }
        r.luckyCode = sold.get(random.nextInt(sold.size()));
        for (Buy b : r.buys) {
            if (b.codes.contains(r.luckyCode)) {
                r.winnerId = b.userId;
            }
        }
        r.calcTime = now;
        r.state = 1;
        Prize prize = new Prize();
        prize.round = r;
        user(r.winnerId).prizes.put(r.sbId, prize);
    }

    /** The round on sale of a product, for tests and tools. */
    public synchronized int currentRound(int productId) {
        return products.get(productId).current.sbId;
    }

    // ---- users ----

    private User user(long id) {
        User u = users.get(id);
        if (u == null) {
            u = new User();
            u.id = id;
            users.put(id, u);
        }
        return u;
    }

    /** The logged-in user of a call, from its token; refused when the session is unknown. */
    private User login(Map<String, String> p) throws Refusal {
        AccountStub.Account account = p.get("token") == null ? null
                : server.account.accountOfToken(p.get("token"), p.get("assist_01"), p.get("assist_02"));
        if (account == null) {
            throw new Refusal("登录已失效，请重新登录");
        }
        User u = user(account.uid);
        u.nickname = account.nickname;
        return u;
    }

    private String userName(long id) {
        User u = users.get(id);
        return u != null && u.nickname != null ? u.nickname : "用户" + id;
    }

    // ---- operator actions (no app screen; for tools and tests) ----

    /** Ships a prize: status 2 -> 3 with the shipping details. */
    public synchronized boolean ship(int sbId, String company, String expressNo, String remarks) {
        Round r = rounds.get(sbId);
        if (r == null || r.state != 1) {
            return false;
        }
        Prize prize = user(r.winnerId).prizes.get(sbId);
        if (prize == null || prize.status != 2) {
            return false;
        }
        prize.expressCompany = company;
        prize.expressNo = expressNo;
        prize.deliverRemarks = remarks;
        prize.deliverTime = time(System.currentTimeMillis());
        prize.status = 3;
        return true;
    }

    /** Reviews a share under review: published (2) or rejected (1). */
    public synchronized boolean reviewShare(int shareId, boolean publish) {
        for (Share s : shares) {
            if (s.id == shareId && s.status == 0) {
                s.status = publish ? 2 : 1;
                return true;
            }
        }
        return false;
    }

    /** Adds or replaces the release offered to a channel. */
    public synchronized void publishRelease(String channel, int versionCode, String newVersion, int forceFlag,
                                            String message) {
        for (Iterator<Map<String, Object>> it = releases.iterator(); it.hasNext(); ) {
            if (channel.equals(it.next().get("channel"))) {
                it.remove();
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("channel", channel);
        m.put("versionCode", versionCode);
        m.put("newVersion", newVersion);
        m.put("forceFlag", forceFlag);
        m.put("openStatus", 1);
        m.put("message", message);
        releases.add(m);
    }

    /** Sets a user's balance directly (operator top-up). */
    public synchronized void setBalance(long userId, int balance) {
        user(userId).balance = balance;
    }

    // ---- routing ----

    private interface Call {
        Object answer(Map<String, String> p, HttpExchange ex) throws Exception;
    }

    /** A JSON endpoint: status 1 around the answer's fields, or status 0 with the refusal. */
    private void json(String path, final Call call) {
        server.route(path, new StubServer.Endpoint() {
            @Override
            public String handle(Map<String, String> params, HttpExchange ex) throws Exception {
                synchronized (ShopStub.this) {
                    settle();
                    Map<String, Object> out = new LinkedHashMap<>();
                    try {
                        Object answer = call.answer(params, ex);
                        out.put("status", 1);
                        if (answer instanceof Map) {
                            for (Map.Entry<?, ?> e : ((Map<?, ?>) answer).entrySet()) {
                                out.put((String) e.getKey(), e.getValue());
                            }
                        }
                    } catch (Refusal r) {
                        out.put("status", 0);
                        out.put("msg", r.getMessage());
                        if (r instanceof FeedbackRefusal) {
                            out.putAll(((FeedbackRefusal) r).fields);
                        }
                    }
                    return gson.toJson(out);
                }
            }
        });
    }

    private void routes() {
        json("/app/version/1.0", this::version);
        json("/product/list/1.0", this::productList);
        json("/product/detail/1.0", this::productDetail);
        json("/share/list/1.0", (p, ex) -> shareList(p, null, 0));
        json("/share/product/list/1.0", (p, ex) -> shareList(p, null, num(p.get("product_id"))));
        json("/user/share/list/1.0", (p, ex) -> shareList(p, login(p), 0));
        json("/user/share/create/1.0", this::shareCreate);
        json("/cart/list/1.0", (p, ex) -> cartList(login(p), false));
        json("/cart/add/1.0", this::cartAdd);
        json("/cart/update/1.0", this::cartUpdate);
        json("/cart/remove/1.0", this::cartRemove);
        json("/cart/renew/1.0", this::cartRenew);
        json("/cart/submit/1.0", (p, ex) -> cartList(login(p), true));
        json("/order/submit/1.0", this::orderSubmit);
        json("/order/cancel/1.0", this::orderCancel);
        json("/order/confirm/balance/1.0", this::orderConfirmBalance);
        json("/pay/notify/order/1.0", this::orderNotify);
        json("/pay/notify/recharge/1.0", this::rechargeNotify);
        json("/user/profile/1.0", this::profile);
        json("/user/buy/record/1.0", this::buyRecords);
        json("/user/record/code/1.0", this::recordCodes);
        json("/user/win/record/1.0", this::winRecords);
        json("/user/recharge/create/1.0", this::rechargeCreate);
        json("/user/recharge/record/1.0", this::rechargeRecords);
        json("/user/address/list/1.0", this::addressList);
        json("/user/address/add/1.0", (p, ex) -> addressSave(p, false));
        json("/user/address/update/1.0", (p, ex) -> addressSave(p, true));
        json("/user/address/remove/1.0", this::addressRemove);
        json("/region/province/1.0", this::provinces);
        json("/region/city/1.0", this::cities);
        json("/region/district/1.0", this::districts);
        json("/user/shipping/create/1.0", this::shippingCreate);
        json("/user/shipping/view/1.0", this::shippingView);
        json("/user/shipping/receipt/1.0", this::shippingReceipt);
        json("/feedback/submit/1.0", this::feedback);
        server.route("/upload/file", this::upload);
        server.route("/upload/log", this::uploadLog);
        server.route("/files/", "application/octet-stream", this::file);
        server.route("/images/", "image/png", this::image);
        server.route("/page/", "text/html; charset=utf-8", this::page);
        server.route("/pay/result/1.0", "text/html; charset=utf-8", this::payResult);
    }

    private String base() {
        return server.baseUrl();
    }

    private String imageUrl(String name) {
        return base() + "/images/" + name;
    }

    private String productPage(Round r) {
        return base() + "/page/product/" + r.sbId + ".html";
    }

    private static int param(Map<String, String> p, String key) throws Refusal {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (Exception e) {
            throw new Refusal("参数错误: " + key);
        }
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private Round round(int sbId) throws Refusal {
        Round r = rounds.get(sbId);
        if (r == null) {
            throw new Refusal("商品不存在");
        }
        return r;
    }

    private static Map<String, Object> page(List<?> all, Map<String, String> p) {
        int start = Math.max(0, num(p.get("start")));
        int count = p.get("count") == null ? 20 : Math.max(1, num(p.get("count")));
        int end = Math.min(all.size(), start + count);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", start < end ? new ArrayList<>(all.subList(start, end)) : new ArrayList<>());
        out.put("start", Math.max(start, end));
        out.put("more", end < all.size() ? 1 : 0);
        return out;
    }

    // ---- app ----

    private Object version(Map<String, String> p, HttpExchange ex) {
        String channel = p.get("channel");
        if (channel == null) {
            channel = ex.getRequestHeaders().getFirst("channel");
        }
        int versionCode = num(p.get("version_code") != null ? p.get("version_code")
                : ex.getRequestHeaders().getFirst("version_code"));
        Map<String, Object> release = null;
        for (Map<String, Object> m : releases) {
            if (m.get("channel").equals(channel)) {
                release = m;
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", release == null ? 0 : 1);
        out.put("channel", channel);
        if (release == null) {
            // Nothing published for this channel: the installed version is the latest.
            out.put("versionCode", versionCode);
            out.put("openStatus", 0);
            out.put("forceFlag", 0);
            return out;
        }
        int latest = num(release.get("versionCode"));
        out.put("versionCode", latest);
        out.put("newVersion", release.get("newVersion"));
        out.put("forceFlag", num(release.get("forceFlag")));
        out.put("openStatus", num(release.get("openStatus")));
        out.put("message", release.get("message"));
        out.put("address", base() + "/files/app-" + latest + ".apk");
        out.put("packmd5", "");
        return out;
    }

    // ---- products ----

    private Map<String, Object> spellbuyProduct(Round r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productId", r.product.productId);
        m.put("spellbuyProductId", r.sbId);
        m.put("productName", r.product.name);
        m.put("productTitle", r.product.title);
        m.put("productPrice", r.product.productPrice);
        m.put("singlePrice", r.product.singlePrice);
        m.put("spellbuyLimit", r.product.spellbuyLimit);
        m.put("headImage", imageUrl(r.product.images.get(0)));
        m.put("currentBuyCount", r.sold);
        m.put("detailUrl", productPage(r));
        m.put("productPeriod", r.period);
        m.put("productStyle", r.product.style);
        return m;
    }

    private Object productList(Map<String, String> p, HttpExchange ex) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Product product : products.values()) {
            all.add(spellbuyProduct(product.current));
        }
        return page(all, p);
    }

    private Object productDetail(Map<String, String> p, HttpExchange ex) throws Refusal {
        Round r = round(param(p, "sb_product_id"));
        long now = System.currentTimeMillis();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("spellbuyProductId", r.sbId);
        m.put("productId", r.product.productId);
        // The round state (1 on sale or waiting for the draw, 2 drawn) goes under its own key,
        // apart from the envelope's status.
        m.put("lotteryStatus", r.state == 1 ? 2 : 1);
        m.put("name", r.product.name);
        m.put("title", r.product.title);
        List<String> images = new ArrayList<>();
        for (String image : r.product.images) {
            images.add(imageUrl(image));
        }
        m.put("images", images);
        m.put("period", r.period);
        m.put("totalCount", r.product.productPrice);
        m.put("buyedCount", r.sold);
        m.put("startDate", time(r.startTime));
        m.put("endDate", time(r.endTime));
        m.put("countDown", r.state == 2 ? r.drawAt - now : r.endTime - now);
        m.put("introUrl", productPage(r));
        m.put("winRecordUrl", base() + "/page/winners/" + r.product.productId + ".html");
        m.put("location", "广东·广州");
        if (r.state == 1) {
            m.put("winner", userName(r.winnerId));
            m.put("avatar", imageUrl("grey.png"));
            m.put("buyCount", boughtIn(r, r.winnerId));
            m.put("calcTime", time(r.calcTime));
            m.put("luckyNumber", r.luckyCode);
            m.put("calcUrl", base() + "/page/calc/" + r.sbId + ".html");
        }
        if (r.nextSbId != 0) {
            m.put("newSpellbuyProductId", r.nextSbId);
        }
        return m;
    }

    // ---- cart ----

    private Map<String, Object> cartRow(Round r, User u, int count) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("spellbuyProductId", r.sbId);
        m.put("productId", r.product.productId);
        m.put("productName", r.product.name);
        m.put("productTitle", r.product.title);
        m.put("headImage", imageUrl(r.product.images.get(0)));
        m.put("productPrice", r.product.productPrice);
        m.put("singlePrice", r.product.singlePrice);
        m.put("currentBuyCount", r.sold);
        m.put("purchasedCount", boughtIn(r, u.id));
        m.put("count", count);
        m.put("detailUrl", productPage(r));
        m.put("productPeriod", r.period);
        if (r.state != 0) {
            m.put("disabled", 1);
            m.put("msg", "第" + r.period + "期已满员，可参与新一期");
        } else {
            if (r.product.spellbuyLimit > 0) {
                m.put("limited", 1);
                m.put("productLimit", cap(r, u));
            }
            if (count > cap(r, u)) {
                m.put("msg", "剩余可参与人次不足" + count);
            }
        }
        return m;
    }

    /** The cart (or, for submit, only its rows that cannot be bought as they stand). */
    private Object cartList(User u, boolean invalidOnly) {
        List<Map<String, Object>> items = new ArrayList<>();
        int total = 0;
        for (Map.Entry<Integer, Integer> e : u.cart.entrySet()) {
            Round r = rounds.get(e.getKey());
            boolean valid = r.state == 0 && e.getValue() <= cap(r, u);
            if (invalidOnly && valid) {
                continue;
            }
            items.add(cartRow(r, u, e.getValue()));
            if (r.state == 0) {
                total += e.getValue();
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("productCount", items.size());
        out.put("totalMoney", total);
        out.put("items", items);
        return out;
    }

    /** A count rounded down to the round's step, at least one step, at most what may be bought. */
    private int fit(Round r, User u, int count) throws Refusal {
        if (r.state != 0) {
            throw new Refusal("第" + r.period + "期已满员，请参与新一期");
        }
        int cap = cap(r, u);
        int step = r.product.singlePrice;
        if (cap < step) {
            throw new Refusal(r.product.spellbuyLimit > 0 && remaining(r) >= step ? "已达到限购人次" : "剩余人次不足");
        }
        count = Math.min(count, cap);
        count -= count % step;
        return Math.max(step, count);
    }

    private Object cartAdd(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Round r = round(param(p, "sb_product_id"));
        int count = param(p, "count");
        if (count <= 0) {
            throw new Refusal("数量错误");
        }
        Integer old = u.cart.get(r.sbId);
        u.cart.put(r.sbId, fit(r, u, (old == null ? 0 : old) + count));
        return null;
    }

    private Object cartUpdate(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Round r = round(param(p, "sb_product_id"));
        int count = param(p, "count");
        if (!u.cart.containsKey(r.sbId)) {
            throw new Refusal("清单中没有该商品");
        }
        if (count <= 0) {
            throw new Refusal("数量错误");
        }
        int fitted = fit(r, u, count);
        if (fitted != count) {
            throw new Refusal("最多可参与" + cap(r, u) + "人次");
        }
        u.cart.put(r.sbId, count);
        return null;
    }

    private Object cartRemove(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        for (String id : text(p, "sb_product_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                u.cart.remove(num(id));
            }
        }
        return null;
    }

    private Object cartRenew(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Round ended = round(param(p, "sb_product_id"));
        Integer count = u.cart.get(ended.sbId);
        if (count == null) {
            throw new Refusal("清单中没有该商品");
        }
        if (ended.state == 0) {
            throw new Refusal("本期仍在进行中");
        }
        Round current = ended.product.current;
        Integer there = u.cart.get(current.sbId);
        int fitted = fit(current, u, count + (there == null ? 0 : there));
        u.cart.remove(ended.sbId);
        u.cart.put(current.sbId, fitted);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("msg", "已参与第" + current.period + "期");
        return out;
    }

    // ---- orders ----

    private Order order(User u, Map<String, String> p, String key) throws Refusal {
        for (Order o : orders.values()) {
            if (o.userId == u.id && (String.valueOf(o.id).equals(text(p, key)) || o.no.equals(text(p, key)))) {
                return o;
            }
        }
        throw new Refusal("订单不存在");
    }

    private Map<String, Object> orderMap(Order o, User u) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : o.items.entrySet()) {
            Round r = rounds.get(e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("spellbuyProductId", r.sbId);
            m.put("productId", r.product.productId);
            m.put("productName", r.product.name);
            m.put("productTitle", r.product.title);
            m.put("headImage", imageUrl(r.product.images.get(0)));
            m.put("productPrice", r.product.productPrice);
            m.put("singlePrice", r.product.singlePrice);
            m.put("count", e.getValue());
            m.put("detailUrl", productPage(r));
            m.put("productPeriod", r.period);
            items.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderId", o.id);
        out.put("orderNo", o.no);
        out.put("productCount", items.size());
        out.put("totalMoney", String.valueOf(o.total));
        out.put("accountBalance", String.valueOf(u.balance));
        out.put("useBalance", u.balance > 0 ? 1 : 0);
        out.put("items", items);
        return out;
    }

    private Object orderSubmit(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Order o = new Order();
        for (Map.Entry<Integer, Integer> e : u.cart.entrySet()) {
            Round r = rounds.get(e.getKey());
            if (r.state != 0) {
                continue;
            }
            if (e.getValue() > cap(r, u)) {
                throw new Refusal(r.product.name + "最多可参与" + cap(r, u) + "人次");
            }
            o.items.put(r.sbId, e.getValue());
            o.total += e.getValue();
        }
        if (o.items.isEmpty()) {
            throw new Refusal("清单中没有可购买的商品");
        }
        o.id = nextOrderId++;
        o.no = "GO" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%06d", o.id);
        o.userId = u.id;
        o.created = System.currentTimeMillis();
        orders.put(o.id, o);
        return orderMap(o, u);
    }

    private Object orderCancel(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Order o = order(u, p, "order_no");
        if (o.status != 0) {
            throw new Refusal("订单已结束，不能取消");
        }
        o.status = 2;
        return null;
    }

    /** Checks that every share of the order can still be bought. */
    private void checkBuyable(Order o, User u) throws Refusal {
        for (Map.Entry<Integer, Integer> e : o.items.entrySet()) {
            Round r = rounds.get(e.getKey());
            if (r.state != 0 || e.getValue() > cap(r, u)) {
                throw new Refusal(r.product.name + "第" + r.period + "期剩余人次不足");
            }
        }
    }

    /** Buys the order's shares, takes its items out of the cart and marks it paid. */
    private void complete(Order o, User u) {
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, Integer> e : o.items.entrySet()) {
            sell(rounds.get(e.getKey()), u, e.getValue(), now);
            u.cart.remove(e.getKey());
        }
        o.status = 1;
    }

    private Object orderConfirmBalance(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Order o = order(u, p, "order_id");
        if (o.status != 0) {
            throw new Refusal(o.status == 1 ? "订单已支付" : "订单已取消");
        }
        if (System.currentTimeMillis() - o.created > ORDER_TIMEOUT_MILLIS) {
            o.status = 2;
            throw new Refusal("订单已超时");
        }
        checkBuyable(o, u);
        boolean useBalance = "1".equals(text(p, "use_balance"));
        o.paymentMethod = num(p.get("payment_method"));
        o.balancePart = useBalance ? Math.min(u.balance, o.total) : 0;
        int bankMoney = o.total - o.balancePart;
        if (bankMoney == 0) {
            u.balance -= o.total;
            complete(o, u);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderId", o.id);
        out.put("orderNo", o.no);
        out.put("totalMoney", String.valueOf(o.total));
        out.put("bankMoney", bankMoney);
        out.put("accountBalance", String.valueOf(u.balance));
        out.put("useBalance", useBalance ? 1 : 0);
        out.put("notifyUrl", base() + "/pay/notify/order/1.0?order_no=" + o.no);
        out.put("resultUrl", base() + "/pay/result/1.0?order_no=" + o.no);
        return out;
    }

    /** The outside payer's notice that an order's bankMoney was paid. */
    private Object orderNotify(Map<String, String> p, HttpExchange ex) throws Refusal {
        Order o = null;
        for (Order each : orders.values()) {
            if (each.no.equals(text(p, "order_no"))) {
                o = each;
            }
        }
        if (o == null) {
            throw new Refusal("订单不存在");
        }
        if (o.status == 1) {
            return null;
        }
        User u = user(o.userId);
        int paidOutside = o.total - o.balancePart;
        try {
            if (o.status != 0 || u.balance < o.balancePart) {
                throw new Refusal("订单不能完成");
            }
            checkBuyable(o, u);
        } catch (Refusal r) {
            // The money paid outside cannot buy the shares any more: it goes to the balance.
            u.balance += paidOutside;
            o.status = 3;
            throw r;
        }
        u.balance -= o.balancePart;
        complete(o, u);
        return null;
    }

    private Object profile(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userID", (int) u.id);
        out.put("balance", String.valueOf(u.balance));
        return out;
    }

    // ---- recharge ----

    private Object rechargeCreate(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        int money = param(p, "money");
        if (money <= 0) {
            throw new Refusal("充值金额错误");
        }
        Recharge r = new Recharge();
        r.no = "RC" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%06d", nextRechargeId++);
        r.userId = u.id;
        r.money = money;
        r.paymentMethod = num(p.get("payment_method"));
        r.created = System.currentTimeMillis();
        recharges.put(r.no, r);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("rechargeNo", r.no);
        out.put("money", money);
        out.put("notifyUrl", base() + "/pay/notify/recharge/1.0?recharge_no=" + r.no);
        out.put("resultUrl", base() + "/pay/result/1.0?recharge_no=" + r.no);
        return out;
    }

    /** The outside payer's notice that a recharge was paid: the money goes to the balance. */
    private Object rechargeNotify(Map<String, String> p, HttpExchange ex) throws Refusal {
        Recharge r = recharges.get(text(p, "recharge_no"));
        if (r == null) {
            throw new Refusal("充值单不存在");
        }
        if (!r.done) {
            r.done = true;
            r.created = System.currentTimeMillis();
            User u = user(r.userId);
            u.balance += r.money;
            u.rechargesDone.add(0, r);
        }
        return null;
    }

    private Object rechargeRecords(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Recharge r : u.rechargesDone) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("createTime", time(r.created));
            m.put("rechargeNo", r.no);
            m.put("money", String.valueOf(r.money));
            m.put("paymentMethod", r.paymentMethod);
            m.put("achievedBalance", r.money);
            all.add(m);
        }
        return page(all, p);
    }

    // ---- records ----

    private String spStatus(Round r) {
        return r.state == 0 ? "0" : r.state == 2 ? "2" : "1";
    }

    private Object buyRecords(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        int type = num(p.get("type"));
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = u.buys.size() - 1; i >= 0; i--) {
            Buy b = u.buys.get(i);
            Round r = b.round;
            if ((type == 10 && r.state == 1) || (type == 20 && r.state != 1)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("productId", r.product.productId);
            m.put("spellbuyProductId", r.sbId);
            m.put("productName", r.product.name);
            m.put("productTitle", r.product.title);
            m.put("productImg", imageUrl(r.product.images.get(0)));
            m.put("productPeriod", r.period);
            m.put("spStatus", spStatus(r));
            m.put("buyTime", time(b.time));
            m.put("buyCount", b.count);
            m.put("historyId", b.historyId);
            m.put("spellbuyCount", r.sold);
            m.put("productPrice", r.product.productPrice);
            m.put("singlePrice", r.product.singlePrice);
            m.put("detailUrl", productPage(r));
            if (r.state == 1) {
                m.put("calcTime", time(r.calcTime));
                m.put("luckyNumber", String.valueOf(r.luckyCode));
                m.put("winnerName", userName(r.winnerId));
                m.put("winnerId", (int) r.winnerId);
                m.put("winnerBuyCount", boughtIn(r, r.winnerId));
            }
            all.add(m);
        }
        Map<String, Object> out = page(all, p);
        out.put("total", all.size());
        return out;
    }

    private Object recordCodes(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        int sbId = param(p, "sb_product_id");
        int historyId = param(p, "record_id");
        for (Buy b : u.buys) {
            if (b.historyId == historyId && b.round.sbId == sbId) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("productName", b.round.product.name);
                out.put("productTitle", b.round.product.title);
                out.put("productPeriod", b.round.period);
                out.put("luckyNumber", b.round.state == 1 ? String.valueOf(b.round.luckyCode) : "等待揭晓");
                out.put("buyCount", b.count);
                List<String> codes = new ArrayList<>();
                for (int code : b.codes) {
                    codes.add(String.valueOf(code));
                }
                out.put("codes", codes);
                out.put("start", codes.size());
                out.put("more", 0);
                return out;
            }
        }
        throw new Refusal("没有找到该记录");
    }

    private Object winRecords(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        List<Prize> prizes = new ArrayList<>(u.prizes.values());
        Collections.reverse(prizes);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Prize prize : prizes) {
            Round r = prize.round;
            Buy winning = null;
            for (Buy b : r.buys) {
                if (b.codes.contains(r.luckyCode)) {
                    winning = b;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("productId", r.product.productId);
            m.put("productName", r.product.name);
            m.put("productTitle", r.product.title);
            m.put("productImg", imageUrl(r.product.images.get(0)));
            m.put("productPeriod", r.period);
            m.put("status", prize.status);
            m.put("shareStatus", prize.share == null ? -1 : prize.share.status);
            m.put("shareId", prize.share == null ? 0 : prize.share.id);
            m.put("buyTime", time(winning.time));
            m.put("calcTime", time(r.calcTime));
            m.put("buyCount", boughtIn(r, u.id));
            m.put("historyId", winning.historyId);
            m.put("luckyNumber", r.luckyCode);
            m.put("spellbuyProductId", r.sbId);
            m.put("productPrice", r.product.productPrice);
            m.put("singlePrice", r.product.singlePrice);
            m.put("detailUrl", productPage(r));
            all.add(m);
        }
        return page(all, p);
    }

    // ---- prizes and shipping ----

    private Prize prize(User u, Map<String, String> p) throws Refusal {
        Prize prize = u.prizes.get(param(p, "sb_product_id"));
        if (prize == null) {
            throw new Refusal("没有该中奖记录");
        }
        return prize;
    }

    private Object shippingCreate(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Prize prize = prize(u, p);
        if (prize.status != 1) {
            throw new Refusal("已确认过收货地址");
        }
        int addressId = param(p, "address_id");
        Address a = null;
        for (Address each : u.addresses) {
            if (each.id == addressId) {
                a = each;
            }
        }
        if (a == null) {
            throw new Refusal("收货地址不存在");
        }
        prize.consignee = a.consignee;
        prize.phone = a.phone;
        prize.address = a.province + a.city + a.district + a.address;
        prize.postDate = text(p, "post_date");
        prize.remark = text(p, "remark");
        prize.status = 2;
        return null;
    }

    private Object shippingView(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Prize prize = prize(u, p);
        if (prize.status < 2) {
            throw new Refusal("还没有确认收货地址");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("expressNo", prize.expressNo == null ? "" : prize.expressNo);
        out.put("expressCompany", prize.expressCompany == null ? "等待发货" : prize.expressCompany);
        out.put("deliverTime", prize.deliverTime == null ? "" : prize.deliverTime);
        out.put("deliverRemarks", prize.deliverRemarks == null ? "" : prize.deliverRemarks);
        out.put("consignee", prize.consignee);
        out.put("phone", prize.phone);
        out.put("address", prize.address);
        out.put("postDate", prize.postDate);
        out.put("orderRemarks", prize.remark);
        return out;
    }

    private Object shippingReceipt(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Prize prize = prize(u, p);
        if (prize.status != 3) {
            throw new Refusal(prize.status < 3 ? "商品还未发货" : "已确认收货");
        }
        prize.status = 4;
        return null;
    }

    // ---- shares ----

    private Map<String, Object> shareMap(Share s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userFace", imageUrl("grey.png"));
        m.put("userName", s.userName);
        m.put("shareDate", time(s.time));
        m.put("shareTitle", s.title);
        m.put("shareContent", s.content);
        m.put("productName", s.productName);
        m.put("productPeriod", s.productPeriod);
        m.put("buyNumberCount", s.buyNumberCount);
        m.put("randomNumber", s.randomNumber);
        m.put("announcedTime", s.announcedTime);
        List<String> images = new ArrayList<>();
        for (String image : s.images) {
            images.add(image.startsWith("/") ? base() + image : image);
        }
        m.put("images", images);
        return m;
    }

    /** Published shares (of one product when productId > 0), or all shares of the user. */
    private Object shareList(Map<String, String> p, User mine, int productId) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = shares.size() - 1; i >= 0; i--) {
            Share s = shares.get(i);
            boolean shown = mine != null ? s.userId == mine.id
                    : s.status == 2 && (productId == 0 || s.productId == productId);
            if (shown) {
                all.add(shareMap(s));
            }
        }
        return page(all, p);
    }

    private Object shareCreate(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        Prize prize = prize(u, p);
        if (prize.share != null && prize.share.status != 1) {
            throw new Refusal(prize.share.status == 0 ? "晒单正在审核中" : "已晒单");
        }
        String title = text(p, "title");
        String content = text(p, "content");
        if (title.length() < 6 || content.length() < 10) {
            throw new Refusal("主题不能少于6个字，内容不能少于10个字");
        }
        List<String> images = new ArrayList<>();
        for (String fid : text(p, "images").split(",")) {
            if (fid.trim().isEmpty()) {
                continue;
            }
            if (!uploads.containsKey(fid.trim())) {
                throw new Refusal("图片不存在");
            }
            images.add("/files/" + fid.trim());
        }
        if (!images.isEmpty() && images.size() < 3) {
            throw new Refusal("图片不能少于3张");
        }
        Round r = prize.round;
        Share s = new Share();
        s.id = nextShareId++;
        s.userId = u.id;
        s.userName = userName(u.id);
        s.productId = r.product.productId;
        s.productName = r.product.name;
        s.productPeriod = r.period;
        s.buyNumberCount = boughtIn(r, u.id);
        s.randomNumber = r.luckyCode;
        s.announcedTime = time(r.calcTime);
        s.title = title;
        s.content = content;
        s.images = images;
        s.time = System.currentTimeMillis();
        s.status = 0;
        if (prize.share != null) {
            shares.remove(prize.share);
        }
        prize.share = s;
        shares.add(s);
        return null;
    }

    // ---- addresses and regions ----

    private Map<String, Object> addressMap(Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("userId", (int) a.userId);
        m.put("consignee", a.consignee);
        m.put("phone", a.phone);
        m.put("province", a.province);
        m.put("city", a.city);
        m.put("district", a.district);
        m.put("address", a.address);
        m.put("zipCode", a.zipCode);
        m.put("status", a.status);
        return m;
    }

    private Object addressList(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Address a : u.addresses) {
            all.add(addressMap(a));
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", all);
        out.put("start", all.size());
        out.put("more", 0);
        return out;
    }

    private Object addressSave(Map<String, String> p, boolean update) throws Refusal {
        User u = login(p);
        Address a = null;
        if (update) {
            int id = param(p, "id");
            for (Address each : u.addresses) {
                if (each.id == id) {
                    a = each;
                }
            }
            if (a == null) {
                throw new Refusal("收货地址不存在");
            }
        }
        String[] required = {"consignee", "phone", "province", "city", "district", "address"};
        for (String key : required) {
            if (text(p, key).isEmpty()) {
                throw new Refusal("收货地址信息不完整");
            }
        }
        if (a == null) {
            a = new Address();
            a.id = nextAddressId++;
            a.userId = u.id;
            u.addresses.add(a);
        }
        a.consignee = text(p, "consignee");
        a.phone = text(p, "phone");
        a.province = text(p, "province");
        a.city = text(p, "city");
        a.district = text(p, "district");
        a.address = text(p, "address");
        a.zipCode = text(p, "zip");
        a.status = "1".equals(text(p, "status")) ? 1 : 0;
        if (a.status == 1) {
            // At most one default address per user.
            for (Address other : u.addresses) {
                if (other != a) {
                    other.status = 0;
                }
            }
        }
        return null;
    }

    private Object addressRemove(Map<String, String> p, HttpExchange ex) throws Refusal {
        User u = login(p);
        int id = param(p, "id");
        for (Iterator<Address> it = u.addresses.iterator(); it.hasNext(); ) {
            if (it.next().id == id) {
                it.remove();
                return null;
            }
        }
        throw new Refusal("收货地址不存在");
    }

    private Object provinces(Map<String, String> p, HttpExchange ex) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> province : regions) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pid", num(province.get("pid")));
            m.put("pname", province.get("pname"));
            items.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", items);
        return out;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> children(Map<String, Object> parent, String key) {
        return (List<Map<String, Object>>) parent.get(key);
    }

    private Object cities(Map<String, String> p, HttpExchange ex) throws Refusal {
        int pid = param(p, "pid");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> province : regions) {
            if (num(province.get("pid")) != pid) {
                continue;
            }
            for (Map<String, Object> city : children(province, "cities")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cid", num(city.get("cid")));
                m.put("pid", pid);
                m.put("cname", city.get("cname"));
                m.put("cpostcode", city.get("cpostcode"));
                items.add(m);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", items);
        return out;
    }

    private Object districts(Map<String, String> p, HttpExchange ex) throws Refusal {
        int cid = param(p, "cid");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> province : regions) {
            for (Map<String, Object> city : children(province, "cities")) {
                if (num(city.get("cid")) != cid) {
                    continue;
                }
                for (Map<String, Object> district : children(city, "districts")) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("did", num(district.get("did")));
                    m.put("cid", cid);
                    m.put("dname", district.get("dname"));
                    items.add(m);
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("items", items);
        return out;
    }

    // ---- feedback ----

    private Object feedback(Map<String, String> p, HttpExchange ex) throws Refusal {
        Map<String, Object> out = new LinkedHashMap<>();
        String text = text(p, "text");
        int link = text.indexOf("   <a href=");
        String body = link >= 0 ? text.substring(0, link) : text;
        String[] device = text(p, "device_info").split(",");
        String contact = device.length > 2 ? device[2].substring(device[2].indexOf(':') + 1) : "";
        int images = 0;
        for (String fid : text(p, "images").split(",")) {
            if (!fid.trim().isEmpty()) {
                images++;
            }
        }
        int type = num(p.get("type"));
        int error = 0;
        if (body.trim().length() < 5 || body.length() > 2000) {
            error = 101;
        } else if (contact.length() < 5 || contact.length() > 50) {
            error = 102;
        } else if (images > 10) {
            error = 103;
        } else if (type != 1 && type != 2) {
            error = 104;
        }
        if (error != 0) {
            out.put("errorCode", error);
            out.put("errorMsg", "反馈未通过检查");
            throw new FeedbackRefusal(out);
        }
        String key = text(p, "device_info") + "\n" + body;
        if (feedbacks.contains(key)) {
            // The same feedback again: accepted, with a message to show before closing.
            out.put("code", 201);
            out.put("data", "您已提交过相同的反馈，我们会尽快处理");
            return out;
        }
        feedbacks.add(key);
        feedbackRecords.add(new LinkedHashMap<>(p));
        out.put("code", 200);
        out.put("data", "感谢您的反馈");
        return out;
    }

    /** A refused feedback, answered with status 0 and its error code and message. */
    static class FeedbackRefusal extends Refusal {
        final Map<String, Object> fields;

        FeedbackRefusal(Map<String, Object> fields) {
            super((String) fields.get("errorMsg"));
            this.fields = fields;
        }
    }

    // ---- files ----

    private String store(byte[] data, String contentType, String prefix) {
        String fid = prefix + (nextUploadId++);
        Upload up = new Upload();
        up.data = data;
        up.contentType = contentType;
        uploads.put(fid, up);
        return fid;
    }

    private StubServer.Part filePart(HttpExchange ex) throws IOException, Refusal {
        List<StubServer.Part> parts = StubServer.parseMultipart(ex);
        for (StubServer.Part part : parts) {
            if (part.filename != null) {
                return part;
            }
        }
        if (parts.isEmpty()) {
            throw new Refusal("没有文件");
        }
        return parts.get(parts.size() - 1);
    }

    private String upload(Map<String, String> p, HttpExchange ex) throws Exception {
        synchronized (this) {
            Map<String, Object> out = new LinkedHashMap<>();
            try {
                StubServer.Part part = filePart(ex);
                String fid = store(part.data, part.contentType == null ? "image/jpeg" : part.contentType, "f");
                out.put("status", 1);
                out.put("fid", fid);
                out.put("url", base() + "/files/" + fid);
            } catch (Refusal r) {
                out.put("status", 0);
                out.put("msg", r.getMessage());
            }
            return gson.toJson(out);
        }
    }

    private String uploadLog(Map<String, String> p, HttpExchange ex) throws Exception {
        synchronized (this) {
            Map<String, Object> out = new LinkedHashMap<>();
            try {
                StubServer.Part part = filePart(ex);
                String fid = store(part.data, "text/plain; charset=utf-8", "log");
                out.put("status", 1);
                out.put("url", base() + "/files/" + fid);
            } catch (Refusal r) {
                out.put("status", 0);
                out.put("msg", r.getMessage());
            }
            return gson.toJson(out);
        }
    }

    /** Answers raw bytes (the route's own answer is then empty). */
    private static String raw(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream os = ex.getResponseBody();
        os.write(data);
        os.close();
        return null;
    }

    private String file(Map<String, String> p, HttpExchange ex) throws Exception {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Upload up;
        synchronized (this) {
            up = uploads.get(name);
        }
        if (up != null) {
            return raw(ex, 200, up.contentType, up.data);
        }
        if (name.startsWith("app-") && name.endsWith(".apk")) {
            // No installable package exists here: a placeholder archive the install check refuses.
            return raw(ex, 200, "application/vnd.android.package-archive", new byte[] {'P', 'K', 5, 6,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        return raw(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private String image(Map<String, String> p, HttpExchange ex) throws Exception {
        String name = new File(ex.getRequestURI().getPath()).getName();
        File f = new File(new File(dataDir, "images"), name);
        if (!f.isFile()) {
            return raw(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return raw(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
    }

    // ---- web pages ----

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body
                + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    private String page(Map<String, String> p, HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring("/page/".length());
        String[] parts = path.split("/");
        if (parts.length == 1) {
            File f = new File(new File(dataDir, "pages"), new File(path).getName());
            if (f.isFile()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        } else if (parts.length == 2) {
            int id = num(parts[1].replace(".html", ""));
            synchronized (this) {
                settle();
                if ("product".equals(parts[0]) && rounds.containsKey(id)) {
                    return productHtml(rounds.get(id));
                } else if ("calc".equals(parts[0]) && rounds.containsKey(id)) {
                    return calcHtml(rounds.get(id));
                } else if ("winners".equals(parts[0]) && products.containsKey(id)) {
                    return winnersHtml(products.get(id));
                }
            }
        }
        return raw(ex, 404, "text/html; charset=utf-8",
                html("404", "<p>页面不存在</p>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The state of a round as the product page hands it to the app (event 1282): status 0 while
     * on sale, and the period now on sale under lastPeriod.
     */
    Map<String, Object> periodInfo(Round r) {
        Round current = r.product.current;
        Map<String, Object> last = new LinkedHashMap<>();
        last.put("singlePrice", current.product.singlePrice);
        last.put("sbProductId", current.sbId);
        last.put("maxCount", current.product.spellbuyLimit > 0
                ? Math.min(current.product.spellbuyLimit, remaining(current)) : remaining(current));
        last.put("url", productPage(current));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", r.state == 0 ? 0 : 1);
        m.put("totalCount", r.product.productPrice);
        m.put("buyedCount", r.sold);
        m.put("lastPeriod", last);
        return m;
    }

    private String productHtml(Round r) {
        StringBuilder b = new StringBuilder();
        for (String image : r.product.images) {
            b.append("<img src=\"").append(imageUrl(image)).append("\" width=\"96\" height=\"96\">");
        }
        b.append("<h3>").append(esc(r.product.title)).append("</h3>");
        b.append("<p>期号：").append(r.period).append("</p>");
        b.append("<p>总需").append(r.product.productPrice).append("人次，已参与").append(r.sold)
                .append("人次，剩余").append(remaining(r)).append("人次</p>");
        if (r.state == 2) {
            b.append("<p>已满员，正在揭晓</p>");
        } else if (r.state == 1) {
            b.append("<p>幸运号码：").append(r.luckyCode).append("，获得者：").append(esc(userName(r.winnerId)))
                    .append("，揭晓时间：").append(time(r.calcTime)).append("</p>");
        }
        if (r.state != 0) {
            b.append("<p><a href=\"").append(productPage(r.product.current)).append("\">第")
                    .append(r.product.current.period).append("期正在进行</a></p>");
        }
        // The page hands the state to the app through the bridge: jsbridge://newIssue?data=<json>.
        String info = gson.toJson(periodInfo(r));
        b.append("<script>var periodInfo = ").append(info).append(";\n")
                .append("window.onload = function () { window.location.href = 'jsbridge://newIssue?data=' + ")
                .append("encodeURIComponent(JSON.stringify(periodInfo)); };</script>");
        return html(r.product.name, b.toString());
    }

    private String calcHtml(Round r) {
        if (r.state != 1) {
            return html("计算详情", "<p>第" + r.period + "期尚未揭晓</p>");
        }
        return html("计算详情", "<p>" + esc(r.product.name) + " 第" + r.period + "期共售出" + r.sold
                + "个号码（" + CODE_BASE + "至" + (CODE_BASE + r.sold - 1) + "），从中随机抽出幸运号码 "
                + r.luckyCode + "。</p>");
    }

    private String winnersHtml(Product product) {
        StringBuilder b = new StringBuilder("<h3>往期揭晓</h3><ul>");
        for (Round r : rounds.values()) {
            if (r.product == product && r.state == 1) {
                b.append("<li>第").append(r.period).append("期 幸运号码").append(r.luckyCode).append(" ")
                        .append(esc(userName(r.winnerId))).append(" ").append(time(r.calcTime)).append("</li>");
            }
        }
        return html(product.name, b.append("</ul>").toString());
    }

    private String payResult(Map<String, String> p, HttpExchange ex) {
        synchronized (this) {
            settle();
            if (p.containsKey("recharge_no")) {
                Recharge r = recharges.get(text(p, "recharge_no"));
                if (r == null) {
                    return html("充值结果", "<p>充值单不存在</p>");
                }
                return html("充值结果", r.done ? "<p>充值成功，" + r.money + "元已到账</p>" : "<p>等待支付结果</p>");
            }
            Order o = null;
            for (Order each : orders.values()) {
                if (each.no.equals(text(p, "order_no"))) {
                    o = each;
                }
            }
            if (o == null) {
                return html("支付结果", "<p>订单不存在</p>");
            }
            if (o.status != 1) {
                String state = o.status == 0 ? "等待支付结果" : o.status == 2 ? "订单已取消" : "购买失败，款项已退回余额";
                return html("支付结果", "<p>" + state + "</p>");
            }
            StringBuilder b = new StringBuilder("<h3>支付成功</h3><ul>");
            for (Buy buy : user(o.userId).buys) {
                if (o.items.containsKey(buy.round.sbId) && buy.time >= o.created) {
                    b.append("<li>").append(esc(buy.round.product.name)).append(" 第").append(buy.round.period)
                            .append("期 ").append(buy.count).append("人次，号码：").append(buy.codes).append("</li>");
                }
            }
            return html("支付结果", b.append("</ul>").toString());
        }
    }
}
