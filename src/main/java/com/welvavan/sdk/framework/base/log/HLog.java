/*
 * Static logging facade over Logger: initialize stores a folder and a Config built from
 * LogOptions, and info and error pass those with their level to the inherited log. Before
 * initialize runs, logDir is null and a default Config is used.
 */
package com.welvavan.sdk.framework.base.log;

import com.welvavan.framework.base.log.Logger;

/**
 * The sdk's log: the framework Logger's format and file writing, with its own folder and options.
 */
public class HLog extends Logger {

    public static class LogOptions {
        public boolean logToConsole = true;
        public String fileName = "logs.txt";
        public int level = android.util.Log.VERBOSE;
    }

    /**
     * volatile so a log call on another thread sees values set by initialize; the two fields are
     * written separately, so a concurrent call may briefly pair the new config with the old
     * folder.
     */
    private static volatile String logDir;
    private static volatile Config config = new Config();

    public static void initialize(String dir, LogOptions options) {
        Config logConfig = new Config();
        // Null options keep the Config defaults, not the LogOptions field defaults.
        if (options != null) {
            logConfig.enableConsole = options.logToConsole;
            logConfig.fileName = options.fileName;
            logConfig.level = options.level;
        }
        config = logConfig;
        logDir = dir;
    }

    public static void info(Object tag, String format, Object... args) {
        log(logDir, config, android.util.Log.INFO, tag, format, args);
    }

    public static void error(Object tag, String format, Object... args) {
        log(logDir, config, android.util.Log.ERROR, tag, format, args);
    }
}
