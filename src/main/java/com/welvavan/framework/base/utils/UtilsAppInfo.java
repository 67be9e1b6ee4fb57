/*
 * Adds two lookups on this app's own ApplicationInfo to VersionUtils: the debuggable flag and
 * manifest meta-data, both read through the given context.
 */
package com.welvavan.framework.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welvavan.sdk.framework.base.utils.VersionUtils;

/**
 * This app's package facts. getVersionName and getVersionCode come from VersionUtils.
 */
public class UtilsAppInfo extends VersionUtils {

    public static boolean isDebuggable(Context context) {
        // Bit test on the flags mask, so the other flags do not affect the result.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The application's meta-data value for key, as text; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // toString returns numbers or booleans from the manifest as text.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
