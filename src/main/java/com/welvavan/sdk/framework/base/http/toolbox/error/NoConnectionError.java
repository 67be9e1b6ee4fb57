package com.welvavan.sdk.framework.base.http.toolbox.error;

/**
 * Error indicating that no connection could be established when performing a Volley request.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }

    /**
     * Overrides NetworkError's code 18 with 22; ErrorCodes treats both as recoverable.
     */
    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_NO_CONNECTION;
    }
}
