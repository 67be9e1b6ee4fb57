/*
 * Checked exception carrying only a message; DiskCache.open throws it when free space is short.
 */
package com.welvavan.sdk.framework.base.exception;

public class NoAvailableDiskSpaceException extends Exception {

    public NoAvailableDiskSpaceException(String message) {
        super(message);
    }
}
