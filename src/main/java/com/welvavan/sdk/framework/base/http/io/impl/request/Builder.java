/*
 * Request subclass that fixes the response class in its constructor and adds chained setters that
 * write the success and error listeners into the inherited requestParams. Each setter returns
 * this, so the listeners can be set in one expression before the request is dispatched.
 */
package com.welvavan.sdk.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.io.impl.request.Request;

/**
 * The login code's JSON-to-class request, with the listener names it calls: params go in the
 * query string (GET); the answer is parsed into the class and delivered on the main thread.
 */
public class Builder<T> extends Request<T>
{
    public Builder(RequestDispatcher dispatcher, String url, Class<T> responseClass)
    {
        super(dispatcher, url, responseClass);
    }

    public Builder<T> setListener(Response.Listener<T> listener)
    {
        // Replaces any earlier success listener; only one is kept.
        requestParams.successListener = listener;
        return this;
    }

    public Builder<T> setErrorListener(Response.ErrorListener listener)
    {
        // Replaces any earlier error listener, the same way as setListener.
        requestParams.errorListener = listener;
        return this;
    }
}
