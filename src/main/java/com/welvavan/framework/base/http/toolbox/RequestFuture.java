/*
 * Lets a caller block until a request's callbacks deliver a result or an error, acting as both the
 * response listeners and a Future. The callbacks set done, result or error under the object's
 * monitor and call notifyAll, which wakes a thread waiting in doGet. setRequest must be called
 * first, or cancel and isCancelled do nothing and return false.
 */
package com.welvavan.framework.base.http.toolbox;

import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

// 同步等待网络返回的future
public class RequestFuture<T> implements com.welvavan.framework.base.http.io.Response.ErrorListener,
		com.welvavan.framework.base.http.io.Response.Listener<T>, Future<T> {

	// 默认创建
	public static <E> RequestFuture<E> create() {
		return new RequestFuture<>();
	}

	private Request<?> request;
	private boolean done = false;
	private T result;
	private VolleyError error;

	private RequestFuture() {
	}

	// 设置请求
	public void setRequest(Request<?> request) {
		this.request = request;
	}

	@Override
	public synchronized boolean cancel(boolean mayInterruptIfRunning) {
		if (this.request == null) {
			return false;
		}

		if (!isDone()) {
			this.request.cancel();
			return true;
		} else {
			return false;
		}
	}

	// 阻塞等待响应
	@Override
	public T get() throws InterruptedException, ExecutionException {
		try {
			return doGet(null);
		} catch (TimeoutException e) {
			// With no timeout, doGet waits until notified, so a TimeoutException is not expected
			// here and is rethrown as an AssertionError.
			throw new AssertionError(e);
		}
	}

	@Override
	public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		// TimeUnit conversion truncates: 2 seconds becomes 2000 ms, but 500 microseconds becomes
		// 0, which doGet treats as no wait.
		return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
	}

	/**
	 * wait releases this monitor, which lets onResponse or onErrorResponse run and notify. The error
	 * is checked before the result. A timeout of zero or less does not wait; it throws
	 * TimeoutException unless a result has already arrived.
	 */
	private synchronized T doGet(Long timeoutMS) throws InterruptedException, ExecutionException, TimeoutException {
		if (this.error != null) {
			throw new ExecutionException(this.error);
		}

		if (this.done) {
			return this.result;
		}

		// 等待数据返回
		if (timeoutMS == null) {
			wait(0);
		} else if (timeoutMS > 0) {
			wait(timeoutMS);
		}

		if (this.error != null) {
			throw new ExecutionException(this.error);
		}

		if (!this.done) {
			throw new TimeoutException();
		}

		return this.result;
	}

	@Override
	public boolean isCancelled() {
		if (this.request == null) {
			return false;
		}

		return this.request.isCanceled();
	}

	@Override
	public synchronized boolean isDone() {
		// The future counts as done once a response, an error or a cancellation has happened.
		return this.done || this.error != null || isCancelled();
	}

	@Override
	public synchronized void onResponse(T response) {
		this.done = true;
		this.result = response;
		notifyAll();
	}

	@Override
	public synchronized void onErrorResponse(VolleyError error) {
		this.error = error;
		notifyAll();
	}
}
