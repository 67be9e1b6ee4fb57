/*
 * Lets the app rename APP_NAME; since the field belongs to Constants, do it before any cache path
 * is built.
 */
package com.welvavan.framework;

/**
 * Names of the storage folders. The values live in Constants, so a name set here is the name
 * read there (HttpCacheConfig builds its cache paths from Constants).
 */
public class FrameworkConfig extends Constants {

    public static void setAPP_NAME(String appName) {
        APP_NAME = appName;
    }
}
