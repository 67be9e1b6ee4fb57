/*
 * Adds a report hook, taking the same stack trace, to the crash callback.
 */
package com.welvavan.framework.base.crash;

public interface CrashReporter extends CrashCallback {
    void onReport(String stacktrace);
}
