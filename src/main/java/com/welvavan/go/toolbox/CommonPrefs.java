/*
 * Provides one lazily created BasePreferences backed by the private common-pref SharedPreferences
 * file of the application context; the holder class defers creation to the first getInstance call,
 * and class initialisation runs it once.
 */
package com.welvavan.go.toolbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.BasePreferences;

public class CommonPrefs extends BasePreferences
{

    private static class CommonPrefsHolder
    {
        public static CommonPrefs instance = new CommonPrefs(AppContext.getInstance().getAppContext().
                getSharedPreferences("common-pref", Context.MODE_PRIVATE));
    }

    public static BasePreferences getInstance()
    {
        return CommonPrefsHolder.instance;
    }

    private CommonPrefs(SharedPreferences pref)
    {
        super(pref);
    }

}
