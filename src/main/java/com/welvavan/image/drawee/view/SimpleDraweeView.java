package com.welvavan.image.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvavan.image.ImageLibrary;
import com.welvavan.image.drawee.controller.AbstractDraweeController;
import com.welvavan.image.pipeline.imagepipeline.request.ImageRequestBuilder;

/**
 * Image view that shows the picture of a URI: http and https pictures and files load in the
 * background; resource URIs (res:///id, res://package/id, android.resource://package/id) show at
 * once. A picture that arrives after the view was set to another request is dropped.
 */
public class SimpleDraweeView extends ImageView {
    private AbstractDraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(uri == null ? null
                : new AbstractDraweeController(ImageRequestBuilder.newBuilderWithSource(uri).build()));
    }

    public AbstractDraweeController getController() {
        return controller;
    }

    public void setController(final AbstractDraweeController newController) {
        // The same controller keeps the picture already shown.
        if (newController == controller) {
            return;
        }
        controller = newController;
        setImageDrawable(null);
        if (newController == null) {
            return;
        }
        Uri uri = newController.getImageRequest().getSourceUri();
        String scheme = uri.getScheme();
        if ("res".equals(scheme) || "android.resource".equals(scheme)) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            return;
        }
        ImageLibrary.fetch(getContext(), newController.getImageRequest(), new ImageLibrary.Target() {
            @Override
            public void onImage(Bitmap bitmap) {
                if (controller == newController && bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }
        });
    }
}
