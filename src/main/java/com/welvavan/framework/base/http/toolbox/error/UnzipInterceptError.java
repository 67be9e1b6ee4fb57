/*
 * Specializes InterceptError but reports ERROR_UNZIP_INTERCEPT. Callers that switch on getErrorId
 * can therefore tell it apart from a plain intercept, even when both are caught as InterceptError.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

@SuppressWarnings("serial")
public class UnzipInterceptError extends InterceptError {
	public UnzipInterceptError() {
		super();
	}

	public UnzipInterceptError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public UnzipInterceptError(Throwable reason) {
		super(reason);
	}

	public UnzipInterceptError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_UNZIP_INTERCEPT;
	}
}
