/*
 * Static helpers with no state of their own. The device id comes from the login session storage,
 * the application name from the context held by AppConfig, and the model and OS release straight
 * from Build.
 */
package com.welvavan.sdk.login.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.welvavan.sdk.framework.AppConfig;

/**
 * Device and application facts sent to the servers or shown in feedback.
 */
public class UtilsAndroid {

    /**
     * A per-install id kept in the login prefs (no phone-state permission needed).
     */
    public static String getDeviceId() {
        return SessionStorage.shareInstance().getDeviceUUID();
    }

    /**
     * The application label; the "game" column of saved accounts.
     */
    public static String getApplicationName() {
        Context context = AppConfig.getInstance().getAppContext();
        // Before AppConfig has a context there is nothing to ask, so callers must handle null.
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        // An app without a label falls back to its package name.
        return label == null ? context.getPackageName() : label.toString();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
