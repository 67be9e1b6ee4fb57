/*
 * Reports ERROR_TIMEOUT, a recoverable code; it carries either no message or a detail message,
 * never a cause or a response.
 */
package com.welvavan.framework.base.http.toolbox.error;

/** 错误：连接超时 */
@SuppressWarnings("serial")
public class TimeoutError extends VolleyError {

	public TimeoutError() {
	}

	public TimeoutError(String detailMessage) {
		super(detailMessage);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_TIMEOUT;
	}
}
