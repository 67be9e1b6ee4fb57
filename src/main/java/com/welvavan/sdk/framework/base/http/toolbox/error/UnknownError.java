/*
 * Catch-all error with id ERROR_UNKNOWN (255), one of the three codes that
 * ErrorCodes.isUnrecoverable accepts. Its constructors mirror VolleyError's five and forward each
 * argument unchanged.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * 未知的错误
 */
@SuppressWarnings("serial")
public class UnknownError extends VolleyError {
    /**
     * Hides VolleyError.networkResponse. The response constructor sets both, so the field reads
     * the same through a VolleyError reference.
     */
    public final NetworkResponse networkResponse;

    public UnknownError(NetworkResponse response) {
        super(response);
        networkResponse = response;
    }

    /**
     * Calls VolleyError() implicitly, which also sets the inherited networkResponse to null. The
     * two fields therefore agree here too.
     */
    public UnknownError() {
        networkResponse = null;
    }

    public UnknownError(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public UnknownError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public UnknownError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_UNKNOWN;
    }
}
