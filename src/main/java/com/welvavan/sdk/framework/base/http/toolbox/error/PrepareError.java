/*
 * Carries error id ERROR_PREPARE (27), which ErrorCodes.isRecoverable accepts. A message, cause or
 * response passes straight to VolleyError.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

public class PrepareError extends VolleyError {
    public PrepareError() {
        super();
    }

    public PrepareError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public PrepareError(Throwable reason) {
        super(reason);
    }

    public PrepareError(NetworkResponse response) {
        super(response);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_PREPARE;
    }
}
