/*
 * compress first reads only the image size and picks a power-of-two subsample that keeps the
 * decoded bitmap at least the target size. It then decodes, scales down to fit exactly, and writes
 * the JPEG under the scaled-images cache folder. scaleBitmap does the final resize and scaleImage
 * is the same as compress. Errors are logged and give null rather than an exception.
 */
package com.welvavan.framework.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling helpers.
 */
public class ImageUtils {

    private static final String SCALED_DIR = "scaled-images";

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes a JPEG copy of the image at path that fits in maxWidth x maxHeight (keeping its
     * aspect ratio, never enlarged) into the app's cache folder and returns the copy's path, or
     * null when the image cannot be read or written.
     */
    public static String compress(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while half the size still covers both limits, e.g. 4000x3000 into
        // 1000x1000: sample 2 passes (2000, 1500) but sample 4 gives a height of 750, so the
        // bitmap is decoded at sample 2, about 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        // A fresh Options clears inJustDecodeBounds so that the second decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Logger.error(ImageUtils.class, "can not decode image %s", path);
            return null;
        }
        // Continuing 2000x1500 into 1000x1000, the ratio is min(1, 0.5, 0.667) = 0.5, giving
        // 1000x750. The cap at 1 means a smaller image is only re-encoded, and max(1, ...) keeps a
        // very thin image from reaching zero.
        float ratio = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Bitmap scaled = bitmap;
        if (ratio < 1f) {
            scaled = scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)));
        }
        File dir = new File(AppContext.getInstance().getAppContext().getCacheDir(), SCALED_DIR);
        dir.mkdirs();
        // The copy is named after the source file plus .jpg, so a later call for a file of the
        // same name replaces it.
        File out = new File(dir, new File(path).getName() + ".jpg");
        FileOutputStream stream = null;
        try {
            // If the folder could not be made, opening the stream fails here and null is returned.
            stream = new FileOutputStream(out);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(ImageUtils.class, "can not write scaled image %s", e);
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.error(ImageUtils.class, "close failed %s", e);
                }
            }
        }
    }

    public static String scaleImage(String path, int maxWidth, int maxHeight) {
        return compress(path, maxWidth, maxHeight);
    }
}
