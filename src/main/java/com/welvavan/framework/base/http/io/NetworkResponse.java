/*
 * Final-field holder of one answer's status, body and headers, passed from the network or the
 * cache to a request's parser.
 */
package com.welvavan.framework.base.http.io;

import java.util.Map;

/**
 * Status, body and headers of one HTTP answer (or of a cache hit).
 */
public class NetworkResponse
{
    public final int statusCode;

    public final byte[] data;

    /** Header names as the server sent them; one value per name. */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers)
    {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    /**
     * Assumes status 200; the cache thread uses it to rebuild a cached answer.
     */
    public NetworkResponse(byte[] data, Map<String, String> headers)
    {
        this(200, data, headers);
    }
}
