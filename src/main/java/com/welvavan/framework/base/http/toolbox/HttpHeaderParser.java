/*
 * Turns a response's headers into cache and charset decisions: parseCacheHeaders builds the entry
 * the cache stores, and parseCharset picks how body text is decoded. Both look headers up
 * case-insensitively through getHeader, and dates become epoch milliseconds, with 0 for anything
 * unreadable.
 */
package com.welvavan.framework.base.http.toolbox;

import com.welvavan.framework.base.http.datasource.cache.Cache;
import com.welvavan.framework.base.http.io.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads caching rules and the charset out of response headers.
 */
public class HttpHeaderParser
{
    /** JSON and the app's text answers are UTF-8 when the server names no charset. */
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * The cache entry for a response, or null when Cache-Control forbids storing it. Without
     * caching headers the entry is already expired, so it is stored but never served.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response)
    {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;

        long serverDate = 0;
        long serverExpires = 0;
        long expire = 0;
        long maxAge = 0;
        boolean hasCacheControl = false;

        String headerValue = getHeader(headers, "Date");
        if (headerValue != null)
        {
            serverDate = parseDateAsEpoch(headerValue);
        }

        headerValue = getHeader(headers, "Cache-Control");
        if (headerValue != null)
        {
            hasCacheControl = true;
            // Tokens are read in order, so max-age=60 after must-revalidate sets 60 seconds, while
            // must-revalidate after it resets the age to 0.
            for (String token : headerValue.split(","))
            {
                token = token.trim();
                if (token.equals("no-cache") || token.equals("no-store"))
                {
                    // no-cache or no-store anywhere in the list drops the response from caching at
                    // once, whatever else the header says.
                    return null;
                }
                else if (token.startsWith("max-age="))
                {
                    try
                    {
                        // A non-numeric max-age is skipped and leaves the previous value.
                        maxAge = Long.parseLong(token.substring(8));
                    }
                    catch (NumberFormatException ignored)
                    {
                    }
                }
                else if (token.equals("must-revalidate") || token.equals("proxy-revalidate"))
                {
                    maxAge = 0;
                }
            }
        }

        headerValue = getHeader(headers, "Expires");
        if (headerValue != null)
        {
            serverExpires = parseDateAsEpoch(headerValue);
        }

        if (hasCacheControl)
        {
            // Cache-Control wins over Expires: max-age=60 gives now + 60000 ms, and a header
            // without max-age gives now, already expired.
            expire = now + maxAge * 1000;
        }
        else if (serverDate > 0 && serverExpires >= serverDate)
        {
            // The server's own gap from Date to Expires is added to the local clock, so skew
            // between the two clocks does not matter: Date 12:00:00 and Expires 12:05:00 give now
            // + 300000. An Expires earlier than Date leaves 0.
            expire = now + (serverExpires - serverDate);
        }

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.ttl = expire;
        entry.responseHeaders = headers;
        return entry;
    }

    /**
     * The charset parameter of Content-Type, or UTF-8.
     */
    public static String parseCharset(Map<String, String> headers)
    {
        String contentType = getHeader(headers, "Content-Type");
        if (contentType != null)
        {
            String[] params = contentType.split(";");
            // Index 0 is the MIME type itself, so only later parameters are checked; text/html;
            // charset="ISO-8859-1" yields ISO-8859-1 with the quotes removed.
            for (int i = 1; i < params.length; i++)
            {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset"))
                {
                    return pair[1].replace("\"", "");
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    private static String getHeader(Map<String, String> headers, String name)
    {
        if (headers == null)
        {
            return null;
        }
        // A linear scan with equalsIgnoreCase, since the map passed in need not be
        // case-insensitive itself.
        for (Map.Entry<String, String> entry : headers.entrySet())
        {
            if (name.equalsIgnoreCase(entry.getKey()))
            {
                return entry.getValue();
            }
        }
        return null;
    }

    private static long parseDateAsEpoch(String dateStr)
    {
        // A new formatter on every call, because SimpleDateFormat instances are not thread-safe
        // and this static method shares nothing.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try
        {
            return format.parse(dateStr).getTime();
        }
        catch (ParseException e)
        {
            return 0;
        }
    }
}
