package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * Indicates that there was an error parsing data when performing a Volley request.
 */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {
	public ParseError() {
	}

	public ParseError(NetworkResponse response) {
		super(response);
	}

	public ParseError(Throwable cause) {
		super(cause);
	}

	/**
	 * Recoverable per ErrorCodes.isRecoverable. Only the response constructor keeps the reply in
	 * networkResponse.
	 */
	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_PARSE;
	}
}
