/*
 * Reports ERROR_INTERCEPT and is the parent of UnzipInterceptError. A catch of InterceptError
 * therefore also receives that subclass, whose getErrorId returns its own code.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

@SuppressWarnings("serial")
public class InterceptError extends VolleyError {
	public InterceptError() {
		super();
	}

	public InterceptError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public InterceptError(Throwable reason) {
		super(reason);
	}

	public InterceptError(NetworkResponse response) {
		super(response);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_INTERCEPT;
	}
}
