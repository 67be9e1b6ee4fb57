/*
 * Represents an authentication failure that always reports ERROR_AUTH_FAILURE. It can carry an
 * Intent, and when that Intent is present the message is replaced with a fixed prompt to re-enter
 * credentials.
 */
package com.welvavan.framework.base.http.toolbox.error;

import android.content.Intent;
import com.welvavan.framework.base.http.io.NetworkResponse;

/**
 * Error indicating that there was an authentication failure when performing a
 * Request.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
	private Intent mResolutionIntent;

	public AuthFailureError() {
	}

	public AuthFailureError(Intent intent) {
		mResolutionIntent = intent;
	}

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
		// Only the Intent constructor sets this field, so every other constructor falls back to
		// the superclass message, which may be null.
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
