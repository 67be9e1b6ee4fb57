/*
 * Chains onto whatever default handler existed at construction, so build it before installing it
 * as the default, or it would capture and call itself.
 */
package com.welvavan.framework.base.crash;

import com.welvavan.framework.base.log.Logger;

/**
 * Uncaught exception handler: writes the stack trace to the crash log, hands it to the callback,
 * then passes the exception on to the handler that was the default before this one was made.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;
    private volatile CrashCallback callback;

    public CrashHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void setCallback(CrashCallback callback) {
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String stacktrace = CrashUtils.getStackTrace(throwable);
        try {
            // A failed write is only logged, so the callback and the previous handler still run.
            CrashUtils.writeCrashLog(stacktrace);
        } catch (Exception e) {
            Logger.error(this, "write crash log failed %s", e);
        }
        // Read once into a local so that a concurrent setCallback(null) cannot clear it between
        // the check and the call.
        CrashCallback crashCallback = callback;
        if (crashCallback != null) {
            crashCallback.onCrash(stacktrace);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
