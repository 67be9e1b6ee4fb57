/*
 * Fetches a URL with method code 0 and no request body, and parses the response into a JSONArray.
 * Bytes are decoded with the charset taken from the response headers, and cache metadata comes
 * from the same headers. An unsupported charset and malformed JSON both become ParseError results.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.HttpHeaderParser;
import com.welvavan.framework.base.http.toolbox.error.ParseError;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 
 *返回JSONArray请求
 */
public class JsonArrayRequest extends JsonBodyRequest<JSONArray>
{

    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        // The null body means getBodyEntity in JsonBodyRequest returns no entity.
        super(0, url, null, listener, errorListener);
    }

    @Override
    public Response<JSONArray> parseNetworkResponse(NetworkResponse response)
    {
        Response<JSONArray> result = null;
        try
        {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // JSONArray parsing throws JSONException when the text is not a JSON array, and that
            // is handled below.
            result = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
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
