/*
 * Keeps one process-wide SQLiteDatabase handle. It is opened lazily under the class lock, so
 * callers racing at start-up cannot open it twice.
 */
package com.welvavan.go.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvavan.framework.AppContext;

/**
 * Opens the app's own database once at start-up (GoApp.initDatabase, after StorageInit.init).
 */
public class DbManager {

    private static SQLiteDatabase database;

    /**
     * Opens, creating it if needed, the database of that name in the app's private storage. A
     * second call with the database already open does nothing.
     */
    public static synchronized void openDatabase(String name) {
        // A handle that was closed is reopened rather than reused. While the first database is
        // open, the name passed on later calls is ignored.
        if (database != null && database.isOpen()) {
            return;
        }
        Context context = AppContext.getInstance().getAppContext();
        database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
    }
}
