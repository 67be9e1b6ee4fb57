/*
 * Carries error id ERROR_NO_AVAILABLE_SPACE (21). Neither constructor takes a response, so
 * networkResponse always stays null.
 */
package com.welvavan.sdk.framework.base.http.toolbox.error;

/**
 * 存储空间不足，无空间或比文件小
 */
public class NoAvailbleSpaceError extends VolleyError {
    public NoAvailbleSpaceError() {
        super();
    }

    public NoAvailbleSpaceError(Throwable reason) {
        super(reason);
    }

    @Override
    public int getErrorId() {
        return ErrorCodes.ERROR_NO_AVAILABLE_SPACE;
    }
}
