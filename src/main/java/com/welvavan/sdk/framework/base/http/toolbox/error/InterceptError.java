/*
 * Carries error id ERROR_INTERCEPT (25). UnzipInterceptError extends this class, so code that
 * catches InterceptError also receives unzip interceptions, which report id 26 instead.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

public class InterceptError extends VolleyError {
    public InterceptError() {
        super();
    }

    public InterceptError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public InterceptError(Throwable reason) {
        super(reason);
    }

    public InterceptError(NetworkResponse response) {
        super(response);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_INTERCEPT;
    }
}
