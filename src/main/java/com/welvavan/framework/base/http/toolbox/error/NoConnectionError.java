/*
 * Extends NetworkError but reports ERROR_NO_CONNECTION instead, so a catch of NetworkError also
 * receives it.
 */
package com.welvavan.framework.base.http.toolbox.error;

/** 错误：无可用网络连接 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {

	public NoConnectionError() {
	}

	public NoConnectionError(Throwable cause) {
		super(cause);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_NO_CONNECTION;
	}
}
