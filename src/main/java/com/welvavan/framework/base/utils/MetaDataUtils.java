/*
 * Forwards meta-data lookups unchanged to UtilsAppInfo.getMetaData with the same context and key.
 */
package com.welvavan.framework.base.utils;

import android.content.Context;

public class MetaDataUtils {

    public static String getMetaData(Context context, String key) {
        return UtilsAppInfo.getMetaData(context, key);
    }
}
