/*
 * Forwards to UtilsAppInfo.getVersionName and adds nothing of its own.
 */
package com.welvavan.framework.base.utils;

import android.content.Context;

public class AppVersionUtils {

    public static String getVersionName(Context context) {
        return UtilsAppInfo.getVersionName(context);
    }
}
