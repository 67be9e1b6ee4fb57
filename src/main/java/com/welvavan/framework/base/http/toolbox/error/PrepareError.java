/*
 * Reports ERROR_PREPARE, which isRecoverable returns true for. The constructors forward a message,
 * a cause or the NetworkResponse to VolleyError and keep no other state.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

@SuppressWarnings("serial")
public class PrepareError extends VolleyError {
	public PrepareError() {
		super();
	}

	public PrepareError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public PrepareError(Throwable reason) {
		super(reason);
	}

	public PrepareError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_PREPARE;
	}
}
