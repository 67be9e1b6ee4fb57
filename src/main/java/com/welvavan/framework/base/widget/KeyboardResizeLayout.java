/*
 * Reports the keyboard showing or hiding by watching its own height in onSizeChanged. One
 * registered listener is called only when the height changes a lot while the width stays the same.
 */
package com.welvavan.framework.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of a window with adjustResize: when the soft keyboard opens the layout shrinks, and
 * when it closes the layout grows back. A height change of more than a quarter of the height is
 * taken as the keyboard showing or hiding.
 */
public class KeyboardResizeLayout extends RelativeLayout {

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(boolean shown);
    }

    /**
     * Only one listener is kept: setting a new one replaces it, and setting null stops the
     * reports.
     */
    private OnKeyboardStateListener listener;

    public KeyboardResizeLayout(Context context) {
        super(context);
    }

    public KeyboardResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardResizeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh 0 is the first layout, and a width change is a rotation or window resize rather
        // than the keyboard, so neither is reported.
        if (listener == null || oldh == 0 || w != oldw) {
            return;
        }
        // Example: a change from 1600 to 1000 px drops 600 against a threshold of 400, so shown is
        // reported.
        int threshold = Math.max(h, oldh) / 4;
        if (oldh - h > threshold) {
            listener.onKeyboardStateChanged(true);
        } else if (h - oldh > threshold) {
            listener.onKeyboardStateChanged(false);
        }
    }
}
