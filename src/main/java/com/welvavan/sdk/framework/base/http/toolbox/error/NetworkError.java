package com.welvavan.sdk.framework.base.http.toolbox.error;

import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
public class NetworkError extends VolleyError {
    public NetworkError() {
        super();
    }

    public NetworkError(Throwable reason) {
        super(reason);
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    /**
     * NoConnectionError subclasses this with code 22; compare error ids, not instanceof, to tell
     * the two apart.
     */
    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_NETWORK;
    }
}
