/*
 * A request that does its work in the cancellation check: each call to isCanceled clears the given
 * cache, posts the optional callback to the front of the main thread's queue and reports the
 * request as canceled. It asks for IMMEDIATE priority and parses and delivers nothing.
 */
package com.welvavan.framework.base.http.io.impl.request;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.framework.base.http.datasource.cache.Cache;
import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Response;

/**
 * 这是一个特殊的请求, 调用 {@link #isCanceled()} 时会清除缓存,
 * 并将给定的 runnable 投递到主线程消息队列的最前面执行
 */
public class CacheClearRequest extends Request<Object>
{
	private final Cache cache;
	private final Runnable cancelCallback;

	public CacheClearRequest(Cache cache, Runnable cancelCallback)
	{
		super(0, null, null);

		this.cache = cache;
		this.cancelCallback = cancelCallback;
	}

	@Override
	public boolean isCanceled()
	{
		cache.clear();

		if (cancelCallback != null) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postAtFrontOfQueue(cancelCallback);
		}

		// Returning true on every call means the clearing and the posting happen again each time
		// isCanceled is asked.
		return true;
	}

	@Override
	public Priority getPriority()
	{
		return Priority.IMMEDIATE;
	}

	@Override
	public Response<Object> parseNetworkResponse(NetworkResponse response)
	{
		//不处理
		return null;
	}

	@Override
	public void deliverResponse(Object response)
	{
		//no thing to do
	}
}
