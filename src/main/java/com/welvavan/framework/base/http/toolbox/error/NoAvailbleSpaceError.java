/*
 * Reports ERROR_NO_AVAILABLE_SPACE; neither constructor passes a NetworkResponse, so
 * networkResponse is always null here.
 */
package com.welvavan.framework.base.http.toolbox.error;

/** 错误：无可用空间 */
@SuppressWarnings("serial")
public class NoAvailbleSpaceError extends VolleyError {

	public NoAvailbleSpaceError() {
	}

	public NoAvailbleSpaceError(Throwable cause) {
		super(cause);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_NO_AVAILABLE_SPACE;
	}
}
