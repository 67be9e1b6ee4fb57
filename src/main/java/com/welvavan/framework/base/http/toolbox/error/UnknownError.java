/*
 * Reports ERROR_UNKNOWN, one of the three codes that isUnrecoverable returns true for.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/** 未知错误 */
@SuppressWarnings("serial")
public class UnknownError extends VolleyError {
	/**
	 * Hides the inherited field of the same name. Both are set to the same response or to null,
	 * and code holding a VolleyError reference reads the superclass field.
	 */
	public final NetworkResponse networkResponse;

	public UnknownError() {
		networkResponse = null;
	}

	public UnknownError(NetworkResponse response) {
		super(response);
		networkResponse = response;
	}

	public UnknownError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}

	public UnknownError(String detailMessage) {
		super(detailMessage);
		networkResponse = null;
	}

	public UnknownError(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		networkResponse = null;
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_UNKNOWN;
	}
}
