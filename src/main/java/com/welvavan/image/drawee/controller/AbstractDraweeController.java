package com.welvavan.image.drawee.controller;

import com.welvavan.image.pipeline.imagepipeline.request.ImageRequest;

/**
 * Holds the request a drawee view shows; a view set to a new controller loads its request.
 */
public class AbstractDraweeController {
    private final ImageRequest imageRequest;

    public AbstractDraweeController(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    public ImageRequest getImageRequest() {
        return imageRequest;
    }
}
