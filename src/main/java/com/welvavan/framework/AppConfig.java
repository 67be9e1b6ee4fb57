/*
 * Eager singleton whose debuggable flag is read from AppContext on every call, so it stays false
 * until AppContext.setAppContext has run.
 */
package com.welvavan.framework;

/**
 * Older name of the debuggable switch; the state lives in AppContext.
 */
public class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public static AppConfig getInstance() {
        return instance;
    }

    private AppConfig() {
    }

    public boolean isDebuggable() {
        return AppContext.getInstance().isDebuggable();
    }
}
