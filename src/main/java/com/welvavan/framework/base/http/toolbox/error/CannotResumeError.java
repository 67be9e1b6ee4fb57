/*
 * Signals that a transfer cannot be resumed. Every constructor starts the id at
 * ERROR_CANNOT_RESUME, but setError can replace the id that is reported afterwards.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

@SuppressWarnings("serial")
public class CannotResumeError extends VolleyError {
	private int error;

	public CannotResumeError() {
		error = ErrorCodes.ERROR_CANNOT_RESUME;
	}

	public CannotResumeError(NetworkResponse response) {
		super(response);
		error = ErrorCodes.ERROR_CANNOT_RESUME;
	}

	public CannotResumeError(String exceptionMessage) {
		super(exceptionMessage);
		error = ErrorCodes.ERROR_CANNOT_RESUME;
	}

	public CannotResumeError(Throwable tr) {
		super(tr);
		error = ErrorCodes.ERROR_CANNOT_RESUME;
	}
	
	/**
	 * The value is stored without any check, so getErrorId will return whatever int is passed
	 * here, even one not defined in ErrorCodes.
	 */
	public void setError(int err){
		error=err;
	}

	@Override
	public int getErrorId() {
		return error;
	}
}
