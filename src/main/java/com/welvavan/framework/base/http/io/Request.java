/*
 * Holds a request's method, url, listeners, cache flag, cancel flag and retry policy. The
 * dispatcher sets the sequence in add and orders its queues with compareTo. Worker threads call
 * parseNetworkResponse, and the main thread then calls deliverResult, deliverError or
 * deliverCancel. The nested builder shapes carry the fields that request types are built from.
 */
package com.welvavan.framework.base.http.io;

import com.welvavan.framework.base.http.toolbox.error.AuthFailureError;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.http.toolbox.retrypolicy.DefaultRetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Base of every request. Method codes: 0 GET, 1 POST, -1 GET, or POST when there is a body.
 * Subclasses parse the body on a worker thread ({@link #parseNetworkResponse}) and get the result
 * on the main thread ({@link #deliverResult}).
 */
public abstract class Request<T> implements Comparable<Request<T>>
{
    /**
     * Used both in the content type and to encode the form body, so the two always agree.
     */
    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    public enum Priority
    {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    private final int method;

    private final String url;

    private final Response.ErrorListener errorListener;

    private Response.CancelListener cancelListener;

    /**
     * Null until RequestDispatcher.add sets it; comparePriority treats null as 0.
     */
    private Integer sequence;

    /**
     * Starts true, so requests use the cache unless a caller or subclass turns it off.
     */
    private boolean shouldCache = true;

    /**
     * Volatile because it may be set on one thread and read on the dispatcher's worker threads and
     * on the main thread.
     */
    private volatile boolean canceled = false;

    private Object tag;

    private DefaultRetryPolicy retryPolicy;

    public Request(int method, String url, Response.ErrorListener listener)
    {
        this.method = method;
        this.url = url;
        this.errorListener = listener;
        // The constructor installs a default policy, so getTimeoutMs works without a setter call
        // unless a null policy is set later.
        setRetryPolicy(new DefaultRetryPolicy());
    }

    public int getMethod()
    {
        return method;
    }

    public String getUrl()
    {
        return url;
    }

    public String getCacheKey()
    {
        // The url alone is the key, so two requests to the same url share one cache entry whatever
        // their bodies.
        return getUrl();
    }

    public Request<?> setTag(Object tag)
    {
        this.tag = tag;
        return this;
    }

    public Object getTag()
    {
        return tag;
    }

    public Request<?> setShouldCache(boolean shouldCache)
    {
        this.shouldCache = shouldCache;
        return this;
    }

    public boolean shouldCache()
    {
        return shouldCache;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy)
    {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DefaultRetryPolicy getRetryPolicy()
    {
        return retryPolicy;
    }

    public int getTimeoutMs()
    {
        return retryPolicy.getTimeout();
    }

    public void setCancelListener(Response.CancelListener cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    public void setSequence(int sequence)
    {
        this.sequence = sequence;
    }

    public void cancel()
    {
        // Only sets the flag; the dispatcher checks it before the network call and again before
        // delivery on the main thread.
        canceled = true;
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    public Priority getPriority()
    {
        // Every request is NORMAL unless a subclass overrides this, so order then follows the
        // sequence alone.
        return Priority.NORMAL;
    }

    /**
     * Form fields of the body; null for none.
     */
    protected Map<String, String> getParams() throws AuthFailureError
    {
        return null;
    }

    public String getBodyContentType()
    {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    public String getPostBodyContentType()
    {
        // The POST variants just return the plain ones, so overriding the plain ones changes both.
        return getBodyContentType();
    }

    /**
     * The url-encoded {@link #getParams()}, or null when there are none.
     */
    public HttpEntity getBodyEntity() throws AuthFailureError
    {
        Map<String, String> params = getParams();
        // No params, or an empty map, gives no body at all rather than an empty one.
        if (params == null || params.isEmpty())
        {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try
        {
            for (Map.Entry<String, String> entry : params.entrySet())
            {
                if (encoded.length() > 0)
                {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), DEFAULT_PARAMS_ENCODING));
                encoded.append('=');
                // Example: {q="a b", x=null} encodes as q=a+b&x=, in the map's iteration order.
                encoded.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return new ByteArrayEntity(encoded.toString().getBytes(DEFAULT_PARAMS_ENCODING));
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this is not expected to run.
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, e);
        }
    }

    public HttpEntity getPostBodyEntity() throws AuthFailureError
    {
        return getBodyEntity();
    }

    /**
     * Runs on a worker thread.
     */
    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * Runs on the main thread with the parsed value.
     */
    public void deliverResult(T response)
    {
        // Forwards to deliverResponse, which does nothing by default, so a subclass overrides one
        // of the two.
        deliverResponse(response);
    }

    public void deliverResponse(T response)
    {
    }

    /**
     * Runs on the main thread.
     */
    public void deliverError(VolleyError error)
    {
        if (errorListener != null)
        {
            errorListener.onErrorResponse(error);
        }
    }

    /**
     * Runs on the main thread when the request was canceled before its result came.
     */
    public void deliverCancel()
    {
        if (cancelListener != null)
        {
            cancelListener.onCancel();
        }
    }

    /**
     * Higher priority first; equal priorities in the order they were added.
     */
    public int comparePriority(Request request)
    {
        Priority left = this.getPriority();
        Priority right = request.getPriority();
        if (left == right)
        {
            // Same priority: the lower sequence comes first, so add order is kept; sequences 3 and
            // 7 give 3 - 7 = -4.
            int mine = sequence == null ? 0 : sequence;
            int theirs = request.sequence == null ? 0 : request.sequence;
            return mine - theirs;
        }
        // Different priority: HIGH (2) against NORMAL (1) gives 1 - 2 = -1, so the higher priority
        // sorts first.
        return right.ordinal() - left.ordinal();
    }

    @Override
    public int compareTo(Request<T> other)
    {
        return comparePriority(other);
    }

    /**
     * The builder shape with a success listener named successListener.
     */
    public static abstract class RequestBuilder<B, P extends RequestParams<?>>
    {
        protected P requestParams;

        public abstract RequestBuilder<B, P> getThis();

        public abstract void execute();
    }

    public static class RequestParams<T>
    {
        public String url;

        /** Appended to the url as the query string. */
        public Map<String, String> params;

        /** Sent as the form body; a request with any is a POST. */
        public Map<String, String> postParams;

        public int method;

        public Response.Listener<T> successListener;

        public Response.ErrorListener errorListener;

        public Object tag;

        /**
         * Defaults to false, unlike the request's own flag, which starts true.
         */
        public boolean shouldCache;

        public int timeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;

        public int retryCount = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
    }

    /**
     * The builder shape with a success listener named listener.
     */
    public static abstract class Executor
    {
        protected Params requestParams;

        public abstract Executor self();

        public abstract void execute();
    }

    /** The same fields, but the success listener is named listener. */
    public static class Params<T> extends RequestParams<T>
    {
        /**
         * Kept beside the inherited successListener; a Params object has both.
         */
        public Response.Listener<T> listener;
    }
}
