/*
 * Carries error id ERROR_CLOSE_SOCKET_BEFORE_END (31), which ErrorCodes.isRecoverable accepts. The
 * constructors forward a message, cause or response to VolleyError. Only the response form leaves
 * networkResponse non-null.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * 下载过程中未结束便关闭socket
 */
public class CloseSocketBeforeEndError extends VolleyError {
    public CloseSocketBeforeEndError() {
        super();
    }

    public CloseSocketBeforeEndError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public CloseSocketBeforeEndError(Throwable reason) {
        super(reason);
    }

    public CloseSocketBeforeEndError(NetworkResponse response) {
        super(response);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_CLOSE_SOCKET_BEFORE_END;
    }
}
