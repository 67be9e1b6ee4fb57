/*
 * Preferences store over a given SharedPreferences; the protected constructor means only
 * subclasses create one.
 */
package com.welvavan.sdk.framework.base.utils;

import android.content.SharedPreferences;

import com.welvavan.framework.base.utils.BasePreferences;

/**
 * The sdk's preferences store: the framework's BasePreferences.
 */
public class BasePref extends BasePreferences {

    protected BasePref(SharedPreferences pref) {
        super(pref);
    }
}
