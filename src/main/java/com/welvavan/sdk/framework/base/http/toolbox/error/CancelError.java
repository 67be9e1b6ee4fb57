/*
 * Signals a request the client cancelled itself, with error id ERROR_CANCEL (33). Neither
 * ErrorCodes.isRecoverable nor isUnrecoverable accepts that id.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * 客户端主动取消
 */
public class CancelError extends VolleyError {

    public CancelError() {
        super();
    }

    public CancelError(final String exceptionMessage) {
        super(exceptionMessage);
    }

    public CancelError(final Throwable reason) {
        super(reason);
    }

    public CancelError(NetworkResponse response) {
        super(response);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_CANCEL;
    }

    @Override
    public String toString() {
        // Unlike Throwable.toString, this prints only the message with no class name, and an empty
        // string when there is no message.
        return this.getMessage() == null ? "" : this.getMessage();
    }

}
