/*
 * Reports ERROR_CLOSE_SOCKET_BEFORE_END, the code for a socket closed before the data transfer
 * finished, which isRecoverable returns true for. The constructors accept a message, a cause or a
 * NetworkResponse.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

@SuppressWarnings("serial")
public class CloseSocketBeforeEndError extends VolleyError {

	public CloseSocketBeforeEndError() {
		super();
	}

	public CloseSocketBeforeEndError(String detailMessage) {
		super(detailMessage);
	}

	public CloseSocketBeforeEndError(Throwable exception) {
		super(exception);
	}

	public CloseSocketBeforeEndError(NetworkResponse response) {
		super(response);
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_CLOSE_SOCKET_BEFORE_END;
	}
}
