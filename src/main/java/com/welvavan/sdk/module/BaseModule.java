/*
 * Reply beans extend it; a reply lacking status leaves 0, so isSucc is false.
 */
package com.welvavan.sdk.module;

/**
 * Envelope of the account and pay server replies: status 1 is success, code and msg explain a
 * failure (see login.Code).
 */
public class BaseModule {
    public int status;
    public int code;
    public String msg;

    public boolean isSucc() {
        return status == 1;
    }
}
