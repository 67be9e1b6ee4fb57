/*
 * Reads the package name from the given context and asks the PackageManager for an installed
 * package's icon, turning a missing package into a null result instead of an exception.
 */
package com.welvavan.framework.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class UtilsApp {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Null when the package is not installed.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
