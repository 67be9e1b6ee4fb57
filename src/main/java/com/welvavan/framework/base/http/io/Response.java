/*
 * Carries the outcome of one request as either a parsed value with an optional cache entry or an
 * error. It is built only through the static factories, because both constructors are private, and
 * isSuccess tells the two forms apart by whether error is null. The nested listener interfaces are
 * the callback contracts that the callback package re-exports under its own names.
 */
package com.welvavan.framework.base.http.io;

import com.welvavan.framework.base.http.datasource.cache.Cache;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;

/**
 * The parsed result of a request: either a value (with the cache entry to store, if any) or an
 * error. Also the home of the listener interfaces every request and caller shares.
 */
public class Response<T>
{
    /** Called on the main thread with the parsed value. */
    public interface Listener<T>
    {
        void onResponse(T response);
    }

    /** Called on the main thread when the request fails. */
    public interface ErrorListener
    {
        void onErrorResponse(VolleyError error);
    }

    /** Transfer progress: name of the transfer, total bytes, bytes moved, fraction 0..1. */
    public interface ProgressListener
    {
        void onProgress(String name, long total, long transferred, float progress);
    }

    /** Kept by upload requests. */
    public interface CompleteListener
    {
    }

    /** An error callback that may also end a transfer early. */
    public interface Cancelable extends ErrorListener
    {
    }

    /** Called on the main thread when a canceled request is dropped. */
    public interface CancelListener
    {
        void onCancel();
    }

    public interface ResponseListener<T> extends Listener<T>
    {
    }

    /**
     * cacheEntry may be null, which leaves the value uncached; result may also be null and still
     * counts as a success.
     */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry)
    {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * result and cacheEntry are left null; error should be non-null, since a null error makes
     * isSuccess return true.
     */
    public static <T> Response<T> error(VolleyError error)
    {
        return new Response<T>(error);
    }

    public final T result;

    /** Null when the response must not be cached. */
    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    /**
     * Only error is checked, so success(null, null) is still a success.
     */
    public boolean isSuccess()
    {
        return error == null;
    }

    private Response(T result, Cache.Entry cacheEntry)
    {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error)
    {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
