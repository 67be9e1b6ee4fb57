/*
 * Reports an invalid parameter with error id ERROR_INVALID_PARAM (19), which
 * ErrorCodes.isRecoverable accepts. Each constructor forwards its message, cause or response to
 * VolleyError, and only the response form leaves networkResponse set.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

public class InvalidParamError extends VolleyError {
    public InvalidParamError() {
        super();
    }

    public InvalidParamError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public InvalidParamError(Throwable reason) {
        super(reason);
    }

    public InvalidParamError(NetworkResponse response) {
        super(response);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_INVALID_PARAM;
    }
}
