/*
 * Carries error id ERROR_TIMEOUT (23), which ErrorCodes.isRecoverable accepts. It holds at most a
 * message, never a cause or a response.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

/**
 * Indicates that the socket timed out.
 */
public class TimeoutError extends VolleyError {

    public TimeoutError() {
        super();
    }

    public TimeoutError(String exceptionMessage) {
        super(exceptionMessage);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_TIMEOUT;
    }
}
