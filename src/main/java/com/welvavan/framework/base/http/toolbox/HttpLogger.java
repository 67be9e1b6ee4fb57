/*
 * Wraps HttpLog for callers that already have a finished message; logError formats the throwable
 * with %s, so its toString follows the message.
 */
package com.welvavan.framework.base.http.toolbox;

/**
 * Plain-message form of {@link HttpLog}, used by the readers.
 */
public class HttpLogger
{
    public static void log(String message)
    {
        HttpLog.d("%s", message);
    }

    public static void logError(String message, Throwable throwable)
    {
        HttpLog.e("%s: %s", message, throwable);
    }
}
