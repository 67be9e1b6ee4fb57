/*
 * Narrows InterceptError to unzip interception. Each argument passes through InterceptError to
 * VolleyError, and getErrorId returns ERROR_UNZIP_INTERCEPT (26). An InterceptError catch still
 * receives it, and the id tells the two apart.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

public class UnzipInterceptError extends InterceptError {
    public UnzipInterceptError() {
        super();
    }

    public UnzipInterceptError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public UnzipInterceptError(Throwable reason) {
        super(reason);
    }

    public UnzipInterceptError(NetworkResponse response) {
        super(response);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_UNZIP_INTERCEPT;
    }
}
