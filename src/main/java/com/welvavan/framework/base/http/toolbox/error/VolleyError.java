/*
 * Abstract base Exception for these request errors; each subclass maps itself to an ErrorCodes id
 * through getErrorId.
 */
package com.welvavan.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * Our base Exception type for errors caused by, or during the use of,
 * Volley.
 */
@SuppressWarnings("serial")
public abstract class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	/**
	 * Only this constructor stores a response. It sets no message, so getMessage returns null
	 * unless a subclass overrides it.
	 */
	public VolleyError(NetworkResponse response) {
		networkResponse = response;
	}

	public VolleyError(String exceptionMessage) {
		super(exceptionMessage);
		networkResponse = null;
	}

	public VolleyError(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
		networkResponse = null;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}

	public abstract int getErrorId();
}
