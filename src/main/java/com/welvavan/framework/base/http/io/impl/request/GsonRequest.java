/*
 * Builds a request that turns JSON into an instance of a given class, then submits it. A builder
 * fills a GsonParams, which holds the target class. execute then turns those parameters into a
 * JsonClassRequest with its own retry policy and hands it to the dispatcher given at construction.
 * The dispatcher is held only weakly, so once it has been collected, execute enqueues nothing.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.toolbox.retrypolicy.DefaultRetryPolicy;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.utils.CheckUtils;
import com.welvavan.framework.base.utils.UrlUtils;

import java.lang.ref.WeakReference;

public class GsonRequest<P> extends Request.RequestBuilder<GsonRequest<P>, GsonRequest.GsonParams<P>>
{
	/**
	 * 使用当前请求所对应的 dispatcher
	 */
	private final WeakReference<RequestDispatcher> dispatcherRef;

	@Override
	public Request.RequestBuilder<GsonRequest<P>, GsonRequest.GsonParams<P>> getThis()
	{
		return self();
	}

	/**
	 * 生成一个专门用于获取 json 对应的对象的请求
	 */
	public static <T> GsonRequest<T> create(RequestDispatcher dispatcher, Class<T> responseClazz)
	{
		return new GsonRequest<T>(dispatcher, responseClazz);
	}

	public GsonRequest(RequestDispatcher dispatcher, Class<P> responseOjbClass)
	{
		this.requestParams = new GsonParams<P>(responseOjbClass);
		dispatcherRef = new WeakReference<RequestDispatcher>(dispatcher);
	}

	@Override
	public void execute()
	{
		// An empty URL ends execution after logging, so no request is built or enqueued.
		if (CheckUtils.empty(requestParams.url)) {
			Logger.error(this, "gson obj request param invalid");
		} else {
			String targetUrl = UrlUtils.appendParams(requestParams.url, requestParams.params);
			// 有 post 参数时强制使用方法 1
			int method = CheckUtils.empty(requestParams.postParams) ? requestParams.method : 1;
			JsonClassRequest jcr = new JsonClassRequest<P>(requestParams.objectClass, method, targetUrl, requestParams.successListener, requestParams.errorListener);
			jcr.setTag(requestParams.tag).setShouldCache(requestParams.shouldCache);
			if (!CheckUtils.empty(requestParams.postParams)) {
				// The post parameters are passed to addHeaders here rather than into a request
				// body.
				jcr.addHeaders(requestParams.postParams);
			}

			// Starts from the default policy and overrides the timeout and retry count only where
			// the parameters differ from its defaults.
			DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy();
			if (requestParams.timeout != retryPolicy.getTimeout()) {
				retryPolicy.setTimeout(requestParams.timeout);
			}
			if (requestParams.retryCount != retryPolicy.getRetryCount()) {
				retryPolicy.setRetryCount(requestParams.retryCount);
			}

			jcr.setRetryPolicy(retryPolicy);

			// If the dispatcher has been garbage collected, the built request is dropped without
			// any log.
			if (dispatcherRef.get() != null) {
				dispatcherRef.get().enqueue(jcr);
			}
		}
	}

	public GsonRequest<P> self()
	{
		return this;
	}

	public static class GsonParams<P> extends Request.RequestParams<P>
	{
		private final Class<P> objectClass;

		public GsonParams(Class<P> objectClass)
		{
			this.objectClass = objectClass;
		}
	}
}
