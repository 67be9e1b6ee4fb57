/*
 * Marks a request that failed authentication and reports error id ERROR_AUTH_FAILURE (16). A
 * caller may attach an Android Intent that lets the user resolve the failure. When one is set,
 * getMessage ignores any stored message and returns a fixed credentials prompt instead.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

import android.content.Intent;
import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * Error indicating that there was an authentication failure when performing a Request.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
    private Intent mResolutionIntent;

    public AuthFailureError() {
    }

    public AuthFailureError(Intent intent) {
        mResolutionIntent = intent;
    }

    /**
     * Only this constructor keeps a response. Every other one leaves networkResponse null through
     * VolleyError.
     */
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public AuthFailureError(String exceptionMessage, Exception reason) {
        super(exceptionMessage, reason);
    }

    public Intent getResolutionIntent() {
        return mResolutionIntent;
    }

    @Override
    public String getMessage() {
        if (mResolutionIntent != null) {
            return "User needs to (re)enter credentials.";
        }

        return super.getMessage();
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_AUTH_FAILURE;
    }
}
