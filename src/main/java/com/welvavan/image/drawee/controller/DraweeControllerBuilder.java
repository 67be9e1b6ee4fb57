package com.welvavan.image.drawee.controller;

import com.welvavan.image.pipeline.imagepipeline.request.ImageRequest;

/**
 * Builds a controller for a request; obtained from com.welvavan.image.c.kw().
 */
public class DraweeControllerBuilder {
    private AbstractDraweeController oldController;
    private ImageRequest imageRequest;

    /**
     * The controller the view had; when it loads the same source it is kept, so the view keeps
     * its picture.
     */
    public DraweeControllerBuilder setOldController(AbstractDraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    /**
     * Sets the request the controller loads.
     */
    public DraweeControllerBuilder W(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    public AbstractDraweeController build() {
        if (oldController != null && imageRequest != null
                && imageRequest.getSourceUri().equals(oldController.getImageRequest().getSourceUri())) {
            return oldController;
        }
        return new AbstractDraweeController(imageRequest);
    }
}
