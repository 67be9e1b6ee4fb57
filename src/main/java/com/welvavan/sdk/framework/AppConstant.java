/*
 * Holds a mutable static app name used as the storage folder segment.
 */
package com.welvavan.sdk.framework;

/**
 * The sdk's storage folders are welvavan/APP_NAME/...
 */
public class AppConstant {

    public static String APP_NAME = "go";
}
