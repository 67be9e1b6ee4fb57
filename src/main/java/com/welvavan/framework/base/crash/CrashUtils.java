/*
 * Turns a Throwable into trimmed stack trace text, and appends text to the crash file in the log
 * directory.
 */
package com.welvavan.framework.base.crash;

import com.welvavan.framework.base.log.LogFileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashUtils {
    public static final String CRASH_FILE = "crash.txt";

    public static String getStackTrace(Throwable throwable) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        // A null throwable yields an empty string.
        if (throwable != null) {
            throwable.printStackTrace(printWriter);
        }
        String stacktrace = result.toString();
        printWriter.close();
        // Trimming drops the trailing line separator that printStackTrace leaves.
        return stacktrace.trim();
    }

    public static void writeCrashLog(String logString) throws Exception {
        String dir = LogFileWriter.getLogPath();
        LogFileWriter.write(dir, CRASH_FILE, logString, true, System.currentTimeMillis());
    }
}
