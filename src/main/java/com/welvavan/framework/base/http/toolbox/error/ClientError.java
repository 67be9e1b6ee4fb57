/*
 * Reports ERROR_CLIENT, which ErrorCodes.isRecoverable counts as recoverable; it is built either
 * bare or with the NetworkResponse received.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

@SuppressWarnings("serial")
public class ClientError extends VolleyError {

	public ClientError(NetworkResponse response) {
		super(response);
	}

	public ClientError() {
		super();
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_CLIENT;
	}
}
