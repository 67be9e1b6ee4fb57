/*
 * Gives the request classes one place to read the device code from DeviceUtils.
 */
package com.welvavan.go.toolbox.request;

import com.welvavan.framework.base.widget.DeviceUtils;

/**
 * Helpers of the upload, feedback and log requests.
 */
public class RequestUtils {

    /**
     * The device code the HTTP layer sends as device_code.
     */
    public static String getDeviceId() {
        return DeviceUtils.getDeviceCode();
    }
}
