/*
 * A chained builder over GsonRequest: each setter stores one value in the shared requestParams and
 * returns this, so calls can be strung together before the request is dispatched.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.callback.ErrorListener;
import com.welvavan.framework.base.http.io.callback.ResponseListener;

import java.util.Map;

/**
 * The JSON-to-class request builder handed out by HttpMgr.createRequest: query params go in the
 * url, post params make it a form POST. The result is parsed on a worker thread and delivered on
 * the main thread.
 */
public class Request<T> extends GsonRequest<T>
{
    public Request(RequestDispatcher dispatcher, String url, Class<T> responseClass)
    {
        super(dispatcher, responseClass);
        // The url is fixed at construction; the setters below only add listeners and parameters.
        requestParams.url = url;
    }

    public Request<T> setResponseListener(ResponseListener<T> listener)
    {
        requestParams.successListener = listener;
        return this;
    }

    public Request<T> setErrorListener(ErrorListener listener)
    {
        requestParams.errorListener = listener;
        return this;
    }

    /** Query parameters. */
    public Request<T> setParams(Map<String, String> params)
    {
        // Each setter replaces the stored map instead of merging, so a second call drops the first
        // map's entries.
        requestParams.params = params;
        return this;
    }

    /** Form fields of a POST body. */
    public Request<T> setPostParams(Map<String, String> postParams)
    {
        requestParams.postParams = postParams;
        return this;
    }
}
