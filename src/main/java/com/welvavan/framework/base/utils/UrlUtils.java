/*
 * Builds a URL string by appending encoded key=value pairs. appendParams does the work, buildUrl
 * forwards to it, and encode turns each key and value into UTF-8 URL form.
 */
package com.welvavan.framework.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Appends query parameters to a URL.
 */
public class UrlUtils {

    /**
     * Adds params, URL-encoded as UTF-8, after "?" (or "&" when the url already has a query). A
     * null value is sent as an empty one. With no params the url is returned unchanged.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (EmptyUtils.empty(params)) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // Example: "a?x=1" already has a query, so the first pair is joined with '&', while "a"
        // gets '?'.
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        if (url.endsWith("?") || url.endsWith("&")) {
            // A trailing ? or & already separates, so 0 means no separator goes before the first
            // pair.
            separator = 0;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (separator != 0) {
                builder.append(separator);
            }
            // Every pair after the first is joined with '&'.
            separator = '&';
            builder.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return builder.toString();
    }

    public static String buildUrl(String url, Map<String, String> params) {
        return appendParams(url, params);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
