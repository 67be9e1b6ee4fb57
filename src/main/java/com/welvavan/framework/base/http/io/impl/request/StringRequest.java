/*
 * Fetches a URL and returns the response body decoded as a string. The charset is taken from the
 * response headers, with the platform default as the fallback. A header map filled through
 * addHeaders is returned from getParams, so those entries are what the superclass uses as request
 * parameters. The string is passed to the stored listener on delivery.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.HttpHeaderParser;
import com.welvavan.framework.base.http.toolbox.error.AuthFailureError;
import com.welvavan.framework.base.utils.EmptyUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 返回一个字符串或json请求.
 *
 */
public class StringRequest extends Request
{
    private final Response.Listener<String> listener;
    /**
     * Starts empty and only grows; entries added by addHeaders persist for the life of the
     * request.
     */
    private Map<String, String> headers = new HashMap<String, String>();

    @Override
    public void deliverResult(Object response)
    {
        // The cast relies on parseNetworkResponse always producing a String result.
        deliverResponse((String) response);
    }

    protected StringRequest(int method, String url, Response.Listener<String> listener,
        Response.ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.listener = listener;
    }

    StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
    {
        // This package-private constructor uses method code 0.
        this(0, url, listener, errorListener);
    }

    public void deliverResponse(String response)
    {
        // Has no null check, so a null listener fails here.
        listener.onResponse(response);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response)
    {
        String parsed;
        try
        {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        }
        catch (UnsupportedEncodingException e)
        {

            // new String(byte[]) uses the platform default charset, so the body is still returned
            // instead of an error.
            parsed = new String(response.data);

        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    public void addHeaders(Map<String, String> header)
    {
        if (!EmptyUtils.empty(header))
        {
            headers.putAll(header);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        // Returns the live map; StringRequestExecutor places its post params here.
        return headers;
    }
}
