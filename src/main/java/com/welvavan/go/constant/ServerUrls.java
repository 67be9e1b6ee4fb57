/*
 * Builds every endpoint from two host strings. The declarations build the URLs once at class load;
 * useTest swaps both hosts and calls refreshUrls, which rebuilds each URL and then hands the page
 * host to UrlConstants. host lets the system property override any given host, and pageHost
 * applies host to the web page host on every call. DEBUG is shared state that useTest sets and
 * pageHost reads.
 */
package com.welvavan.go.constant;

import java.util.Locale;

/**
 * Static table of the shop server's endpoint URLs, each built from HOST (uploads, feedback and log
 * from uploadHost). The fields are read on every call, so useTest rewrites them in place.
 * When the system property "welvavan.host" is set (the stand-in server's base URL), every host
 * points at it; unset, the given hosts stay.
 */
public class ServerUrls {
    /**
     * Holds the base URL that replaces every host when set.
     */
    public static final String HOST_PROPERTY = "welvavan.host";

    /**
     * Selects the test hosts in useTest and pageHost. Setting it directly changes pageHost at once
     * but leaves the built URLs as they are until the next useTest.
     */
    public static boolean DEBUG = false;

    /**
     * Changed only by useTest, which then rebuilds every derived URL.
     */
    private static String HOST = host("https://api.shop.example");
    /**
     * Both hosts must stay above the URL fields, because static initializers run in textual order
     * and those fields read the hosts.
     */
    private static String uploadHost = host("http://upload.example");

    /**
     * Locale.getDefault does not change how %s formats a string, so the result is the host
     * followed by the path. For example, host H gives H/app/version/1.0.
     */
    public static String versionUpdateInfoUrl = String.format(Locale.getDefault(), "%s/app/version/1.0", HOST);
    public static String homeUrl = String.format(Locale.getDefault(), "%s/product/list/1.0", HOST);
    public static String productDetailUrl = String.format(Locale.getDefault(), "%s/product/detail/1.0", HOST);
    public static String productShareListUrl = String.format(Locale.getDefault(), "%s/share/product/list/1.0", HOST);
    public static String shareListUrl = String.format(Locale.getDefault(), "%s/share/list/1.0", HOST);
    public static String cartUrl = String.format(Locale.getDefault(), "%s/cart/list/1.0", HOST);
    public static String cartAddUrl = String.format(Locale.getDefault(), "%s/cart/add/1.0", HOST);
    public static String cartRemoveUrl = String.format(Locale.getDefault(), "%s/cart/remove/1.0", HOST);
    public static String cartUpdateUrl = String.format(Locale.getDefault(), "%s/cart/update/1.0", HOST);
    public static String cartRenewUrl = String.format(Locale.getDefault(), "%s/cart/renew/1.0", HOST);
    public static String cartSubmitUrl = String.format(Locale.getDefault(), "%s/cart/submit/1.0", HOST);
    public static String orderSubmitUrl = String.format(Locale.getDefault(), "%s/order/submit/1.0", HOST);
    public static String orderCancelUrl = String.format(Locale.getDefault(), "%s/order/cancel/1.0", HOST);
    public static String orderConfirmBalanceUrl = String.format(Locale.getDefault(), "%s/order/confirm/balance/1.0", HOST);
    public static String userBuyRecordUrl = String.format(Locale.getDefault(), "%s/user/buy/record/1.0", HOST);
    public static String userRecordCodeUrl = String.format(Locale.getDefault(), "%s/user/record/code/1.0", HOST);
    public static String userWinRecordUrl = String.format(Locale.getDefault(), "%s/user/win/record/1.0", HOST);
    public static String userRechargeCreateUrl = String.format(Locale.getDefault(), "%s/user/recharge/create/1.0", HOST);
    public static String userRechargeRecordUrl = String.format(Locale.getDefault(), "%s/user/recharge/record/1.0", HOST);
    public static String userProfileUrl = String.format(Locale.getDefault(), "%s/user/profile/1.0", HOST);
    public static String userShareCreateUrl = String.format(Locale.getDefault(), "%s/user/share/create/1.0", HOST);
    public static String userShareListUrl = String.format(Locale.getDefault(), "%s/user/share/list/1.0", HOST);
    public static String userAddressListUrl = String.format(Locale.getDefault(), "%s/user/address/list/1.0", HOST);
    public static String userAddressAddUrl = String.format(Locale.getDefault(), "%s/user/address/add/1.0", HOST);
    public static String userAddressUpdateUrl = String.format(Locale.getDefault(), "%s/user/address/update/1.0", HOST);
    public static String userAddressRemoveUrl = String.format(Locale.getDefault(), "%s/user/address/remove/1.0", HOST);
    public static String provinceListUrl = String.format(Locale.getDefault(), "%s/region/province/1.0", HOST);
    public static String cityListUrl = String.format(Locale.getDefault(), "%s/region/city/1.0", HOST);
    public static String districtListUrl = String.format(Locale.getDefault(), "%s/region/district/1.0", HOST);
    public static String userShippingCreateUrl = String.format(Locale.getDefault(), "%s/user/shipping/create/1.0", HOST);
    public static String userShippingViewUrl = String.format(Locale.getDefault(), "%s/user/shipping/view/1.0", HOST);
    public static String userShippingReceiptUrl = String.format(Locale.getDefault(), "%s/user/shipping/receipt/1.0", HOST);

    /**
     * Built from uploadHost rather than HOST, so these three follow the upload host, both here and
     * in refreshUrls.
     */
    public static String uploadUrl = String.format(Locale.getDefault(), "%s/upload/file", uploadHost);
    public static String feedbackUrl = String.format(Locale.getDefault(), "%s/feedback/submit/1.0", uploadHost);
    public static String logUploadUrl = String.format(Locale.getDefault(), "%s/upload/log", uploadHost);

    public static void useTest(boolean useTest) {
        // DEBUG is set first because refreshUrls ends by calling pageHost, which reads it.
        DEBUG = useTest;

        // Each choice still goes through host, so a set property wins over either host.
        // useTest(false) brings back the non-test hosts and rebuilds the URLs.
        HOST = host(DEBUG ? "https://test.api.shop.example" : "https://api.shop.example");
        uploadHost = host(DEBUG ? "http://test.upload.example" : "http://upload.example");

        // Must come after the host assignments. Callers that copied a URL string into their own
        // field before this call keep the old host.
        refreshUrls();
    }

    /**
     * Host of the web pages (FAQ, about).
     */
    static String pageHost() {
        // Not cached: each call reads DEBUG and the property afresh.
        return host(DEBUG ? "https://test.m.shop.example" : "https://m.shop.example");
    }

    public static String host(String given) {
        // Read on every call, so a property set after class load reaches only later host calls,
        // that is, useTest and pageHost. The URLs built at load keep their hosts.
        String override = System.getProperty(HOST_PROPERTY);
        // An empty value counts as unset. Unset or empty returns the given host; a set value
        // replaces every given host, so the main, upload and page hosts all become that same base.
        return (override == null || override.isEmpty()) ? given : override;
    }

    // A new URL field must be added both here and in its declaration.
    private static void refreshUrls() {
        // Each path here must match its declaration exactly; otherwise a URL would differ before
        // and after useTest.
        versionUpdateInfoUrl = String.format(Locale.getDefault(), "%s/app/version/1.0", HOST);
        homeUrl = String.format(Locale.getDefault(), "%s/product/list/1.0", HOST);
        productDetailUrl = String.format(Locale.getDefault(), "%s/product/detail/1.0", HOST);
        productShareListUrl = String.format(Locale.getDefault(), "%s/share/product/list/1.0", HOST);
        shareListUrl = String.format(Locale.getDefault(), "%s/share/list/1.0", HOST);
        cartUrl = String.format(Locale.getDefault(), "%s/cart/list/1.0", HOST);
        cartAddUrl = String.format(Locale.getDefault(), "%s/cart/add/1.0", HOST);
        cartRemoveUrl = String.format(Locale.getDefault(), "%s/cart/remove/1.0", HOST);
        cartUpdateUrl = String.format(Locale.getDefault(), "%s/cart/update/1.0", HOST);
        cartRenewUrl = String.format(Locale.getDefault(), "%s/cart/renew/1.0", HOST);
        cartSubmitUrl = String.format(Locale.getDefault(), "%s/cart/submit/1.0", HOST);
        orderSubmitUrl = String.format(Locale.getDefault(), "%s/order/submit/1.0", HOST);
        orderCancelUrl = String.format(Locale.getDefault(), "%s/order/cancel/1.0", HOST);
        orderConfirmBalanceUrl = String.format(Locale.getDefault(), "%s/order/confirm/balance/1.0", HOST);
        userBuyRecordUrl = String.format(Locale.getDefault(), "%s/user/buy/record/1.0", HOST);
        userRecordCodeUrl = String.format(Locale.getDefault(), "%s/user/record/code/1.0", HOST);
        userWinRecordUrl = String.format(Locale.getDefault(), "%s/user/win/record/1.0", HOST);
        userRechargeCreateUrl = String.format(Locale.getDefault(), "%s/user/recharge/create/1.0", HOST);
        userRechargeRecordUrl = String.format(Locale.getDefault(), "%s/user/recharge/record/1.0", HOST);
        userProfileUrl = String.format(Locale.getDefault(), "%s/user/profile/1.0", HOST);
        userShareCreateUrl = String.format(Locale.getDefault(), "%s/user/share/create/1.0", HOST);
        userShareListUrl = String.format(Locale.getDefault(), "%s/user/share/list/1.0", HOST);
        userAddressListUrl = String.format(Locale.getDefault(), "%s/user/address/list/1.0", HOST);
        userAddressAddUrl = String.format(Locale.getDefault(), "%s/user/address/add/1.0", HOST);
        userAddressUpdateUrl = String.format(Locale.getDefault(), "%s/user/address/update/1.0", HOST);
        userAddressRemoveUrl = String.format(Locale.getDefault(), "%s/user/address/remove/1.0", HOST);
        provinceListUrl = String.format(Locale.getDefault(), "%s/region/province/1.0", HOST);
        cityListUrl = String.format(Locale.getDefault(), "%s/region/city/1.0", HOST);
        districtListUrl = String.format(Locale.getDefault(), "%s/region/district/1.0", HOST);
        userShippingCreateUrl = String.format(Locale.getDefault(), "%s/user/shipping/create/1.0", HOST);
        userShippingViewUrl = String.format(Locale.getDefault(), "%s/user/shipping/view/1.0", HOST);
        userShippingReceiptUrl = String.format(Locale.getDefault(), "%s/user/shipping/receipt/1.0", HOST);

        uploadUrl = String.format(Locale.getDefault(), "%s/upload/file", uploadHost);
        feedbackUrl = String.format(Locale.getDefault(), "%s/feedback/submit/1.0", uploadHost);
        logUploadUrl = String.format(Locale.getDefault(), "%s/upload/log", uploadHost);

        // Runs last, so the page URLs are rebuilt with the same DEBUG and property as the rest.
        UrlConstants.refreshUrls(pageHost());
    }
}
