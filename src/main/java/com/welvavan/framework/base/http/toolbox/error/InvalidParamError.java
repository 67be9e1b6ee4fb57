/*
 * Reports ERROR_INVALID_PARAM, a code that isRecoverable accepts. The four constructors pass a
 * message, a cause or a NetworkResponse straight to VolleyError, which leaves networkResponse null
 * except in the response form.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/** 错误：无效参数 */
@SuppressWarnings("serial")
public class InvalidParamError extends VolleyError {
	public InvalidParamError() {
		super();
	}

	public InvalidParamError(String exceptionMessage) {
		super(exceptionMessage);
	}

	public InvalidParamError(Throwable reason) {
		super(reason);
	}

	public InvalidParamError(NetworkResponse response) {
		super(response);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_INVALID_PARAM;
	}
}
