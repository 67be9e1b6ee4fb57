/*
 * Lazily creates one shared manager that installs a CrashHandler as the default uncaught exception
 * handler for every thread and forwards callbacks to it.
 */
package com.welvavan.framework.base.crash;

public class CrashHandlerManager {
    private CrashHandler handler;
    private static CrashHandlerManager instance;

    private CrashHandlerManager() {
    }

    public static synchronized CrashHandlerManager getInstance() {
        if (instance == null) {
            instance = new CrashHandlerManager();
            // Installing only on first creation means setCallback always finds a handler, since
            // getInstance is the only way to get a manager.
            instance.installHandler();
        }
        return instance;
    }

    private void installHandler() {
        handler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public void setCallback(CrashCallback callback) {
        handler.setCallback(callback);
    }
}
