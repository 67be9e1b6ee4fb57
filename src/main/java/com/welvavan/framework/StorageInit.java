/*
 * Creates the root folder if it is missing, and does nothing when AppContext.setRootDir was never
 * called and the root is null.
 */
package com.welvavan.framework;

import java.io.File;

/**
 * Storage bootstrap run before the database is opened: makes sure the app's root folder exists.
 */
public class StorageInit {

    public static void init() {
        File root = AppContext.getInstance().getRootDir();
        if (root != null && !root.exists()) {
            root.mkdirs();
        }
    }
}
