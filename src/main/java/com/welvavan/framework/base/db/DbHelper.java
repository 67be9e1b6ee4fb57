/*
 * Opens the named database file with the default cursor factory; raising the version calls
 * onUpgrade, which changes nothing here.
 */
package com.welvavan.framework.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens one SQLite database file for a DbService. The tables are made by the service's commands.
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Empty, so a new file starts with no tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
