/*
 * Eager singleton holding only a context.
 */
package com.welvavan.storage;

import android.content.Context;

/**
 * Process-wide local cache holder; the login screen only initialises it with the app context.
 */
public class LocalCache {

    private static LocalCache instance = new LocalCache();

    private Context context;

    public static LocalCache getInstance() {
        return instance;
    }

    public void init(Context context) {
        // A null context is ignored and any earlier one is kept. The application context is
        // stored, so the static instance holds no activity.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }
}
