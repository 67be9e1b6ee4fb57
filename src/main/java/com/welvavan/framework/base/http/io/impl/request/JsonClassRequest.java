/*
 * Fetches a URL and maps the JSON response onto an instance of a caller-supplied class through
 * JsonUtils.fromJson. Any exception thrown while decoding or mapping is reported as a ParseError
 * instead of escaping. A header map filled by addHeaders is returned from getParams, so those
 * entries are what the superclass uses as request parameters. The parsed object is delivered to
 * the stored listener.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.HttpHeaderParser;
import com.welvavan.framework.base.http.toolbox.error.AuthFailureError;
import com.welvavan.framework.base.http.toolbox.error.ParseError;
import com.welvavan.framework.base.json.JsonUtils;
import com.welvavan.framework.base.utils.EmptyUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 格式化为指定类的请求，该为为了简化某个响应只用于某个实体
 *
 */
public class JsonClassRequest<T> extends Request<T>
{

    /**
     * The target type for JsonUtils.fromJson; each response body is expected to describe one
     * instance of it.
     */
    private final Class<T> responseClass;

    private final Response.Listener<T> listener;
    private Map<String, String> headers = new HashMap<String, String>();

    JsonClassRequest(Class<T> clazz, String url, Response.Listener<T> listener,
        Response.ErrorListener errorListener)
    {
        // This convenience constructor is package-private and uses method code -1.
        this(clazz, -1, url, listener, errorListener);
    }

    public JsonClassRequest(Class<T> responseClass, int method, String url, Response.Listener<T> listener,
        Response.ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.listener = listener;
        this.responseClass = responseClass;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse response)
    {
        Response<T> result;
        try
        {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            T data = JsonUtils.fromJson(jsonString, responseClass);
            result = Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            result = Response.error(new ParseError(e));
        }
        catch (Exception je)
        {
            // This catch for Exception covers mapping failures from JsonUtils as well as runtime
            // errors.
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    public void deliverResult(T response)
    {
        listener.onResponse(response);
    }

    public void addHeaders(Map<String, String> header)
    {
        // Null or empty maps are ignored. Keys already present are overwritten by the new values.
        if (!EmptyUtils.empty(header))
        {
            headers.putAll(header);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError
    {
        // Returns the live map, not a copy, so later addHeaders calls change what this returns.
        return headers;
    }
}
