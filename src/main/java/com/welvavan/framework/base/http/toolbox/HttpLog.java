/*
 * Thin static wrappers that send printf-style HTTP log lines to the app's Logger under one tag, so
 * the stack's messages can be filtered together.
 */
package com.welvavan.framework.base.http.toolbox;

import com.welvavan.framework.base.log.Logger;

/**
 * Log lines of the HTTP stack, printf-style, under the tag "Http".
 */
public class HttpLog
{
    private static final String TAG = "Http";

    public static void d(String format, Object... args)
    {
        Logger.debug(TAG, format, args);
    }

    public static void e(String format, Object... args)
    {
        Logger.error(TAG, format, args);
    }
}
