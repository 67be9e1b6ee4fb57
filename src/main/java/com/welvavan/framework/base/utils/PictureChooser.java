/*
 * A two-step flow driven by activity results. startPicker opens the gallery with
 * REQUEST_PICK_PICTURE, and its result goes to onPictureResult, which turns the picked URI into a
 * file path and launches the given crop activity with REQUEST_CROP_PICTURE. The crop result goes
 * to onPictureResult again, which then returns the output path. The two request codes are how the
 * one entry point tells which step finished.
 */
package com.welvavan.framework.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picks a picture from the gallery and has it cropped: startPicker opens the gallery; the
 * activity passes every result to onPictureResult, which starts the crop activity after a pick
 * and returns the cropped file's path when the crop comes back.
 */
public class PictureChooser {
    public static final int REQUEST_PICK_PICTURE = 0x3101;
    public static final int REQUEST_CROP_PICTURE = 0x3102;

    public static void startPicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    /**
     * @param cropActivity the crop screen (CropImageActivity extras: fromPath, outputPath,
     *                     fixedAspectRatio)
     * @param outputPath   where the cropped JPEG goes; null for a file in the cache directory
     * @return the cropped file's path when the crop result arrives, otherwise null
     */
    public static String onPictureResult(int resultCode, int requestCode, Intent data, Activity activity,
                                         Class<?> cropActivity, String outputPath, boolean fixedAspectRatio) {
        // A cancelled step, or a result without an Intent, ends the flow with null; the crop
        // result must therefore also carry an Intent.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        if (requestCode == REQUEST_PICK_PICTURE) {
            String fromPath = getPath(activity, data.getData());
            if (fromPath == null) {
                return null;
            }
            // The default output is in the external cache when available, else the internal cache,
            // always under one fixed name, so each crop overwrites the last.
            if (outputPath == null) {
                File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
                outputPath = new File(dir, "picture_crop.jpg").getAbsolutePath();
            }
            Intent intent = new Intent(activity, cropActivity);
            intent.putExtra("fromPath", fromPath);
            intent.putExtra("outputPath", outputPath);
            intent.putExtra("fixedAspectRatio", fixedAspectRatio);
            activity.startActivityForResult(intent, REQUEST_CROP_PICTURE);
            return null;
        }
        if (requestCode == REQUEST_CROP_PICTURE) {
            // The path comes from the crop activity's result extras, not from the outputPath
            // passed here, so that activity must return it under "outputPath" or this gives null.
            return data.getStringExtra("outputPath");
        }
        // Any other request code does not belong to this chooser and gives null.
        return null;
    }

    /**
     * File path of a picked picture: the path of a file URI, or the media store's data column of a
     * content URI.
     */
    private static String getPath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A content URI is resolved by querying its DATA column; a null cursor or an empty result
        // gives null, and the cursor is closed either way.
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
