/*
 * Carries error id ERROR_CLIENT (24), a code that ErrorCodes.isRecoverable accepts. Only the
 * response constructor keeps a NetworkResponse; the no-argument one leaves it null.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * client在发起请求前异常 非http作用的错误，如无网络、无sdcard空间、非法参数、存储不足等
 */
public class ClientError extends VolleyError {
    public ClientError(NetworkResponse response) {
        super(response);
    }

    public ClientError() {
        super();
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_CLIENT;
    }
}
