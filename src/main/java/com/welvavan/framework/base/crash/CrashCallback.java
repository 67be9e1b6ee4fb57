/*
 * Receives the stack trace text of a crash through a single callback.
 */
package com.welvavan.framework.base.crash;

public interface CrashCallback {
    void onCrash(String stacktrace);
}
