package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * Indicates that the server responded with an error response.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
	/**
	 * Keeps the server's reply in networkResponse; the no-argument form leaves it null.
	 */
	public ServerError(NetworkResponse response) {
		super(response);
	}

	public ServerError() {
		super();
	}

	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_SERVER;
	}

}
