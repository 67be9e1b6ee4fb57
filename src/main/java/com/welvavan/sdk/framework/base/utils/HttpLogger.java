package com.welvavan.sdk.framework.base.utils;

import android.content.SharedPreferences;

import com.welvavan.framework.base.utils.BasePreferences;

/**
 * Despite its name, the sdk's preferences store: the framework's BasePreferences.
 */
public class HttpLogger extends BasePreferences {

    protected HttpLogger(SharedPreferences pref) {
        super(pref);
    }
}
