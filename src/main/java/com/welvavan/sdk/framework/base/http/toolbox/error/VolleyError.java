/*
 * Abstract base exception for every error class in this package. It pairs an optional
 * NetworkResponse with a numeric id that each subclass supplies through getErrorId.
 * networkResponse is final and is set once per constructor. Only the response constructor makes it
 * non-null, and that constructor passes no message or cause to Exception.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

@SuppressWarnings("serial")
public abstract class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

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
