/*
 * Static helpers that turn a local file or a drawable resource id into a URI and hand it to a
 * Fresco drawee view, which loads the image itself.
 */
package com.welvavan.image;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Shortcuts that show a file or a drawable resource in a drawee view.
 */
public class ImageLoader {

    public static void load(SimpleDraweeView view, File file) {
        view.setImageURI(Uri.fromFile(file));
    }

    public static void loadResource(SimpleDraweeView view, int drawableRes) {
        // The resource id becomes the decimal path of a res-scheme URI, which Fresco resolves to
        // that drawable.
        view.setImageURI(new Uri.Builder().scheme("res").path(String.valueOf(drawableRes)).build());
    }
}
