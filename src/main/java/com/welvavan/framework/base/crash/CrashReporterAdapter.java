/*
 * Routes each crash callback to onReport, which does nothing unless a subclass overrides it.
 */
package com.welvavan.framework.base.crash;

/** Crash reporter adapter */
public class CrashReporterAdapter implements CrashReporter {
    @Override
    public void onReport(String stacktrace) {
    }

    @Override
    public void onCrash(String stacktrace) {
        onReport(stacktrace);
    }
}
