/*
 * Builds JSON requests whose body is a serialized JSONObject and whose response is parsed into a
 * JSONObject. The body-less constructor picks method code 0 when there is no body and 1 when there
 * is one. Charset and cache metadata come from the response headers, and charset or JSON errors
 * become ParseError results.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.HttpHeaderParser;
import com.welvavan.framework.base.http.toolbox.error.ParseError;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonBodyRequest<JSONObject>
{
    public JsonObjectRequest( int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
        Response.ErrorListener errorListener)
    {
        // A null JSONObject becomes a null body, so no entity is sent.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener, errorListener);
    }

    /**
     * 如果不含body则默认使用Get请求
     */
    public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        // Example: passing a JSONObject selects method code 1; passing null selects 0.
        this((jsonRequest == null) ? 0 : 1, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        Response<JSONObject> result;
        try
        {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The whole response must be a single JSON object, or JSONException is caught below.
            result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            result = Response.error(new ParseError(e));
        }
        catch (JSONException je)
        {
            result = Response.error(new ParseError(je));
        }

        return result;
    }
}
