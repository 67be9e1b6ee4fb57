/*
 * Shared constants for HTTP connections: connect timeout, retry limit and buffer size.
 */
package com.welvavan.sdk.framework.base.http;

public class HttpConfig {

    public static final int connectTimeout = 10000;

    public static final int maxRetries = 4;

    public static final int bufferSize = 8 * 1024;

}
