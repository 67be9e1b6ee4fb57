package com.welvavan.image.pipeline.imagepipeline.request;

import android.net.Uri;

import com.welvavan.image.pipeline.imagepipeline.common.ResizeOptions;

/**
 * What to load: the source URI (http, https, file, res or android.resource), the optional decode
 * size and whether a local picture is turned upright by its EXIF orientation.
 */
public class ImageRequest {
    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;
    private final boolean autoRotateEnabled;

    ImageRequest(ImageRequestBuilder builder) {
        sourceUri = builder.sourceUri;
        resizeOptions = builder.resizeOptions;
        autoRotateEnabled = builder.autoRotateEnabled;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }
}
