/*
 * Reports that a download could not resume from content already stored. Each constructor starts
 * the error id at ERROR_CANNOT_RESUME (29), which ErrorCodes.isUnrecoverable accepts. setError may
 * replace it afterwards, so getErrorId returns whatever was set last.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

public class CannotResumeError extends VolleyError {
    private int error;

    public CannotResumeError() {
        super();
        error = ErrorCodes.ERROR_CANNOT_RESUME;
    }

    public CannotResumeError(String exceptionMessage) {
        super(exceptionMessage);
        error = ErrorCodes.ERROR_CANNOT_RESUME;
    }

    public CannotResumeError(Throwable reason) {
        super(reason);
        error = ErrorCodes.ERROR_CANNOT_RESUME;
    }

    public CannotResumeError(NetworkResponse response) {
        super(response);
        error = ErrorCodes.ERROR_CANNOT_RESUME;
    }

    public void setError(int error) {
        this.error = error;
    }

    @Override
    public int getErrorId() {
        return error;
    }
}
