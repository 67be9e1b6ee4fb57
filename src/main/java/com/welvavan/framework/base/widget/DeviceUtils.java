/*
 * Reads ANDROID_ID through the content resolver of the app-wide context held by AppContext, so
 * callers pass no context.
 */
package com.welvavan.framework.base.widget;

import android.provider.Settings;

import com.welvavan.framework.AppContext;

public class DeviceUtils {

    /**
     * The device's ANDROID_ID; empty when it is not available.
     */
    public static String getDeviceCode() {
        String id = Settings.Secure.getString(
                AppContext.getInstance().getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
