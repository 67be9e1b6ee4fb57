/*
 * Reports that a file's size could not be determined, with error id ERROR_UNKNOWN_SIZE (28), a
 * code ErrorCodes.isRecoverable accepts. The constructors pass a message, cause or response to
 * VolleyError.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

public class UnknownSizeError extends VolleyError {
    public UnknownSizeError() {
        super();
    }

    public UnknownSizeError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public UnknownSizeError(Throwable reason) {
        super(reason);
    }

    public UnknownSizeError(NetworkResponse response) {
        super(response);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_UNKNOWN_SIZE;
    }

}
