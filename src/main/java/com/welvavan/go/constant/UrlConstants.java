/*
 * Builds the FAQ and about page addresses from one page host. The fields are public and reassigned
 * by refreshUrls, so callers read them when needed instead of keeping copies.
 */
package com.welvavan.go.constant;

import java.util.Locale;

/**
 * Web pages opened in the app (FAQ, about). Rebuilt by ServerUrls.useTest on the page host it
 * chooses.
 */
public class UrlConstants {
    private static String HOST = ServerUrls.pageHost();

    public static String fqaUrl = String.format(Locale.getDefault(), "%s/page/faq.html", HOST);

    public static String aboutUrl = String.format(Locale.getDefault(), "%s/page/about.html", HOST);

    static void refreshUrls(String host) {
        HOST = host;
        fqaUrl = String.format(Locale.getDefault(), "%s/page/faq.html", HOST);
        aboutUrl = String.format(Locale.getDefault(), "%s/page/about.html", HOST);
    }
}
