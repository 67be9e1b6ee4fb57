/*
 * Folder names are kept mutable so that FrameworkConfig can rename APP_NAME before any path is
 * built.
 */
package com.welvavan.framework;

/**
 * Storage folder names: files go under HLX_NAME/APP_NAME.
 */
public class Constants {

    public static String HLX_NAME = "welvavan";

    public static String APP_NAME = "app";
}
