package com.welvavan.image;

import com.welvavan.image.drawee.controller.DraweeControllerBuilder;

/**
 * Entry for building drawee controllers.
 */
public class c {

    /**
     * A new controller builder.
     */
    public static DraweeControllerBuilder kw() {
        return new DraweeControllerBuilder();
    }
}
