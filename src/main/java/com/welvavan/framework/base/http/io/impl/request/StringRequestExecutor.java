/*
 * Turns the settings held in a StringRequestParams object into a StringRequest and hands it to a
 * RequestDispatcher. execute checks the URL, picks the method, appends the query params, and
 * copies the post params into the request. It then applies caching, the tag and a retry policy
 * before dispatch. The dispatcher is held weakly, so the executor does not keep it alive.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.toolbox.retrypolicy.DefaultRetryPolicy;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.UrlUtils;

import java.lang.ref.WeakReference;

public class StringRequestExecutor extends Request.Executor
{
    /**
     * Weak reference: if the dispatcher has been collected, execute builds the request but never
     * sends it.
     */
    private final WeakReference<RequestDispatcher> dispatcher;

    public StringRequestExecutor(RequestDispatcher dispatcher)
    {
        // Every cast in execute depends on this field holding a StringRequestParams.
        this.requestParams = new StringRequestParams();
        this.dispatcher = new WeakReference<RequestDispatcher>(dispatcher);
    }

    public StringRequestExecutor getSelf()
    {
        return this;
    }

    @Override
    public Request.Executor self()
    {
        // Returns this same instance as the superclass type.
        return getSelf();
    }

    @Override
    public void execute()
    {
        if (EmptyUtils.empty(((StringRequestParams) this.requestParams).url))
        {
            // With an empty URL, nothing is built or dispatched; the problem is only logged.
            Logger.error(this, "string request param invalid");
        }
        else
        {
            // requests carrying post params are always sent as POST
            int method = EmptyUtils.empty(((StringRequestParams) this.requestParams).postParams)
                ? ((StringRequestParams) this.requestParams).method : 1;
            // The params map is merged into the URL by UrlUtils.buildUrl, separate from the post
            // params.
            String url = UrlUtils.buildUrl(((StringRequestParams) this.requestParams).url,
                ((StringRequestParams) this.requestParams).params);

            StringRequest strRequest = new StringRequest(method, url, ((StringRequestParams) this.requestParams).listener,
                ((StringRequestParams) this.requestParams).errorListener);

            if (!EmptyUtils.empty(((StringRequestParams) this.requestParams).postParams))
            {
                // Post params go into the request's header map, which StringRequest returns from
                // getParams.
                strRequest.addHeaders(((StringRequestParams) this.requestParams).postParams);
            }
            strRequest.setShouldCache(((StringRequestParams) this.requestParams).shouldCache)
                .setTag(((StringRequestParams) this.requestParams).tag);

            // Starts from the default timeout and retry count; only values that differ from those
            // defaults are copied over.
            DefaultRetryPolicy retryParams = new DefaultRetryPolicy();

            if (((StringRequestParams) this.requestParams).timeout != retryParams.getTimeout())
            {
                retryParams.setTimeout(((StringRequestParams) this.requestParams).timeout);
            }
            if (((StringRequestParams) this.requestParams).retryCount != retryParams.getRetryCount())
            {
                retryParams.setRetryCount(((StringRequestParams) this.requestParams).retryCount);
            }
            strRequest.setRetryPolicy(retryParams);

            // The request is added only while the dispatcher is still reachable through the weak
            // reference.
            if (dispatcher.get() != null) {
                dispatcher.get().add(strRequest);
            }
        }

    }

    /**
     * Binds the shared parameter fields to String results. execute reads url, params, postParams,
     * method, listener, errorListener, shouldCache, tag, timeout and retryCount from it.
     */
    public static class StringRequestParams extends Request.Params<String>
    {

    }
}
