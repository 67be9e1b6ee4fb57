/*
 * Marks a cancelled request and reports ERROR_CANCEL, a code that neither ErrorCodes.isRecoverable
 * nor isUnrecoverable returns true for.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/** 表示请求已被取消 */
@SuppressWarnings("serial")
public class CancelError extends VolleyError {
	public CancelError() {
	}

	public CancelError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public CancelError(Throwable tr) {
		super(tr);
	}

	public CancelError(NetworkResponse response) {
		super(response);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_CANCEL;
	}

	@Override
	public String toString() {
		// Returns an empty string instead of the class name when no message was given, for example
		// after the no-argument constructor.
		if (getMessage() == null)
			return "";
		return getMessage();
	}
}
