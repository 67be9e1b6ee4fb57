package com.welvavan.image.core.common.logging;

import android.util.Log;

/**
 * Log of the image library; messages below the set android log level are dropped.
 */
public class ImageLog {
    private static final String TAG = "image";
    private static int logLevel = Log.WARN;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String message) {
        if (logLevel <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void w(String message, Throwable t) {
        if (logLevel <= Log.WARN) {
            Log.w(TAG, message, t);
        }
    }
}
