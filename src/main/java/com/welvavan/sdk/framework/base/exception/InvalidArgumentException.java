/*
 * Checked exception carrying only a message; DiskCache.open throws it for a bad folder or size.
 */
package com.welvavan.sdk.framework.base.exception;

public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}
