/*
 * Reports ERROR_UNKNOWN_SIZE, which isRecoverable accepts. The constructors forward a message, a
 * cause or a NetworkResponse to VolleyError and add no state of their own.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

@SuppressWarnings("serial")
public class UnknownSizeError extends VolleyError {
	public UnknownSizeError() {
		super();
	}

	public UnknownSizeError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public UnknownSizeError(Throwable reason) {
		super(reason);
	}

	public UnknownSizeError(NetworkResponse response) {
		super(response);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_UNKNOWN_SIZE;
	}
}
