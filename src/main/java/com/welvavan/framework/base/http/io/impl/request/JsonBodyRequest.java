/*
 * Base class for requests whose body is a JSON string. The body is encoded as UTF-8, and the
 * content type declares that charset. The post-body accessors delegate to the general body
 * accessors, so both paths send the same entity and type. Results go straight to the stored
 * listener, and each subclass supplies parseNetworkResponse.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.HttpLog;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 *
 * 以JSON为Body,会自动设置ContentType为{@value #CONTENT_TYPE}
 *
 */
public abstract class JsonBodyRequest<T> extends Request<T>
{

    /** Default charset for JSON requests. */
    private static final String CHARSET = "utf-8";

    /** Content type for request. */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", CHARSET);

    /**
     * Called without a null check, so a request built with a null listener fails at delivery.
     */
    private final Response.Listener<T> listener;
    private final String body;

    public JsonBodyRequest(String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener)
    {
        // Uses method code -1 when the caller does not choose one.
        this(-1, url, requestBody, listener, errorListener);
    }

    public JsonBodyRequest( int method, String url, String requestBody, Response.Listener<T> listener,
        Response.ErrorListener errorListener)
    {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = requestBody;
    }

    @Override
    public void deliverResult(T response)
    {
        listener.onResponse(response);
    }

    @Override
    public String getPostBodyContentType()
    {
        return getBodyContentType();
    }

    @Override
    public HttpEntity getPostBodyEntity()
    {
        return getBodyEntity();
    }

    @Override
    public String getBodyContentType()
    {
        // The content type is fixed and does not depend on whether a body is present.
        return CONTENT_TYPE;
    }

    @Override
    public HttpEntity getBodyEntity()
    {
        HttpEntity entity = null;
        try
        {
            if (body == null)
            {
                // A null body yields no entity rather than an empty one.
                return null;
            }
            entity =  new ByteArrayEntity(body.getBytes(CHARSET));
        }
        catch (UnsupportedEncodingException e)
        {
            // After logging, the method falls through and returns null, the same as for a missing
            // body.
            HttpLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", body, CHARSET);
        }
        return entity;
    }

    @Override
   public abstract Response<T> parseNetworkResponse(NetworkResponse response);
   }
