package com.welvavan.image.pipeline.imagepipeline.core;

import android.content.Context;

/**
 * Settings of the image pipeline. Downsampling decodes a local picture at the smallest power-of-2
 * scale that still covers the requested size; rotation turns a local picture upright by its EXIF
 * orientation.
 */
public class ImagePipelineConfig {
    private final Context context;
    private final boolean downsampleEnabled;
    private final boolean rotationEnabled;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        downsampleEnabled = builder.downsampleEnabled;
        rotationEnabled = builder.rotationEnabled;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isDownsampleEnabled() {
        return downsampleEnabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public static class Builder {
        private final Context context;
        private boolean downsampleEnabled;
        private boolean rotationEnabled;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            this.downsampleEnabled = downsampleEnabled;
            return this;
        }

        public Builder setRotationEnabled(boolean rotationEnabled) {
            this.rotationEnabled = rotationEnabled;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
