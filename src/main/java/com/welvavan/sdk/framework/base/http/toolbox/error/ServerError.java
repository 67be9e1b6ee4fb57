/*
 * Carries error id ERROR_SERVER (17), a recoverable code. The response constructor keeps the
 * server's NetworkResponse, and the no-argument one leaves it null.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * 服务器返回的错误
 */
public class ServerError extends VolleyError {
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
