package com.welvavan.go;

/**
 * Resource id tables read by the go widgets.
 */
public final class ResourceIds {

    public static final class Styleable {
        /**
         * Attributes of HorizontalNumberPicker, read by index: 0 value, 1 minValue, 2 maxValue,
         * 3 plusButtonText, 4 minusButtonText, 5 repeatDelay, 6 stepSize.
         */
        public static final int[] HorizontalNumberPicker = R.styleable.HorizontalNumberPicker;
    }
}
