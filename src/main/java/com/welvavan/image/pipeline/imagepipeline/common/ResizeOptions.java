package com.welvavan.image.pipeline.imagepipeline.common;

/**
 * Size a picture is decoded for, in pixels.
 */
public class ResizeOptions {
    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
