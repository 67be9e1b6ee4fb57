package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {

	public NetworkError() {
	}

	public NetworkError(Throwable cause) {
		super(cause);
	}

	public NetworkError(NetworkResponse response) {
		super(response);
	}

	/**
	 * NoConnectionError subclasses this, so catching NetworkError also catches it, but its id is
	 * 22, not 18.
	 */
	@Override
	public int getErrorId() {
		return ErrorCodes.ERROR_NETWORK;
	}
}
