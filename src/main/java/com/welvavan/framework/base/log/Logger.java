/*
 * Each level method snapshots the current folder and Config and hands them to log. log filters by
 * level, formats the message, prints to logcat and appends a prefixed line to the file. setup
 * replaces both static values, which are volatile so other threads see the change, while a call
 * already running keeps the values it was given. File errors go to logcat only and never reach the
 * caller.
 */
package com.welvavan.framework.base.log;

import android.util.Log;

import java.io.IOException;
import java.util.IllegalFormatException;

/**
 * App log: printf-style messages tagged by a String or by the calling object, written through
 * LogFileWriter to Config.fileName in the folder given to setup, and to logcat when
 * Config.enableConsole is set. Messages below Config.level (android.util.Log levels) are
 * dropped. Before setup nothing is written to file.
 */
public class Logger {

    public static class Config {
        public boolean enableConsole = true;
        public String fileName = "logs.txt";
        public int level = Log.VERBOSE;
    }

    public static class LogFileInfo {
        public String dir;
        public String currentLogPath;
        public String latestBackupPath;
    }

    private static volatile String logDir;
    private static volatile Config config = new Config();

    /**
     * Sets the log folder (also LogFileWriter's log path, where backups and crash logs go).
     */
    public static void setup(String dir, Config logConfig) {
        // A null config restores the defaults: console on, logs.txt, every level kept.
        config = logConfig == null ? new Config() : logConfig;
        logDir = dir;
        LogFileWriter.setLogPath(dir);
    }

    public static void verbose(Object tag, String format, Object... args) {
        log(logDir, config, Log.VERBOSE, tag, format, args);
    }

    public static void debug(Object tag, String format, Object... args) {
        log(logDir, config, Log.DEBUG, tag, format, args);
    }

    public static void info(Object tag, String format, Object... args) {
        log(logDir, config, Log.INFO, tag, format, args);
    }

    public static void warn(Object tag, String format, Object... args) {
        log(logDir, config, Log.WARN, tag, format, args);
    }

    public static void error(Object tag, String format, Object... args) {
        log(logDir, config, Log.ERROR, tag, format, args);
    }

    /**
     * The one body behind every log call. A Throwable among args has its stack trace appended.
     */
    protected static void log(String dir, Config logConfig, int level, Object tag, String format, Object... args) {
        // The android.util.Log levels rise from VERBOSE to ERROR, so a Config level of WARN drops
        // verbose, debug and info calls.
        if (level < logConfig.level) {
            return;
        }
        String tagName = tagOf(tag);
        String message = format(format, args);
        if (logConfig.enableConsole) {
            Log.println(level, tagName, message);
        }
        // Without a folder the message has still reached logcat above; only the file output is
        // skipped.
        if (dir == null) {
            return;
        }
        // A file line looks like "W/Player(main): text". Logcat shows its own level and tag, so
        // the console gets the bare message.
        String line = levelName(level) + "/" + tagName + "(" + Thread.currentThread().getName() + "): " + message;
        try {
            LogFileWriter.writeLog(dir, logConfig.fileName, line, false, System.currentTimeMillis());
        } catch (IOException e) {
            Log.e("Logger", "can not write log to " + dir, e);
        }
    }

    private static String format(String format, Object... args) {
        // A null format becomes the text "null" instead of failing.
        String message = String.valueOf(format);
        if (args != null && args.length > 0) {
            try {
                message = String.format(message, args);
            } catch (IllegalFormatException e) {
                StringBuilder builder = new StringBuilder(message);
                for (Object arg : args) {
                    builder.append(' ').append(arg);
                }
                message = builder.toString();
            }
            // A Throwable's stack trace is appended even if the format already used it, one trace
            // per Throwable after the message.
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    message = message + '\n' + Log.getStackTraceString((Throwable) arg);
                }
            }
        }
        return message;
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return "null";
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        // A Class tag names itself and any other object is tagged by its runtime class. Anonymous
        // classes have an empty simple name, so the full name is used for them.
        Class<?> clazz = tag instanceof Class<?> ? (Class<?>) tag : tag.getClass();
        String name = clazz.getSimpleName();
        return name.length() == 0 ? clazz.getName() : name;
    }

    private static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            // Log.ASSERT and any unknown level are labelled E in the file.
            default:
                return "E";
        }
    }
}
