/*
 * Picks storage locations. resolveDir and getDiskCacheDir prefer external storage when it is
 * mounted and otherwise fall back to the app's internal folders; exists and isExist test a path.
 */
package com.welvavan.framework.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File and folder helpers.
 */
public class UtilsFile {

    /**
     * Resolves a relative folder name against external storage when it is mounted, otherwise
     * against the app's private files folder. The folder is not created. Null without a context.
     */
    public static File resolveDir(Context context, String dir) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The context is not used on this path, so a null context still gets a folder here.
            return new File(Environment.getExternalStorageDirectory(), dir);
        }
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), dir);
    }

    /**
     * uniqueName under the app's external cache folder when storage is mounted, otherwise under
     * its internal cache folder.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // covers both cases.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    public static boolean exists(String path) {
        // A null path gives false instead of reaching the File constructor, which rejects null.
        return path != null && new File(path).exists();
    }

    public static boolean isExist(String path) {
        return exists(path);
    }
}
