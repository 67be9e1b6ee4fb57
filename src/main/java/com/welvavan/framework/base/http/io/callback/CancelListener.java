package com.welvavan.framework.base.http.io.callback;

import com.welvavan.framework.base.http.io.Response;

/**
 * Callback name used by the app's HTTP module; the contract is {@link Response.CancelListener}.
 */
public interface CancelListener extends Response.CancelListener
{
}
