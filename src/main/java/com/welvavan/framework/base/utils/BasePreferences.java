/*
 * Wraps a given SharedPreferences: reads pass their defaults straight through, and each write
 * opens its own editor and commits with apply. A value is therefore visible to later reads at
 * once, while the disk write happens in the background. Several puts in a row are separate edits.
 */
package com.welvavan.framework.base.utils;

import android.content.SharedPreferences;

/**
 * Thin store over one SharedPreferences file; every put is saved at once.
 */
public class BasePreferences {

    private final SharedPreferences pref;

    public BasePreferences(SharedPreferences pref) {
        this.pref = pref;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * Null when the key is absent.
     */
    public String getString(String key) {
        return pref.getString(key, null);
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * 0 when the key is absent.
     */
    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        pref.edit().remove(key).apply();
    }
}
