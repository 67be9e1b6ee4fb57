/*
 * Makes ViewPager's touch handling depend on one flag. When the flag is off, both touch hooks
 * return false without reaching ViewPager, so no drag starts and no page moves.
 */
package com.welvavan.framework.base.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off with setIsCanScroll(false); pages can still be
 * changed with setCurrentItem.
 */
public class SelectedViewPager extends ViewPager {
    private boolean isCanScroll = true;

    public SelectedViewPager(Context context) {
        super(context);
    }

    public SelectedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips the ViewPager call entirely while scrolling is off, so touches
        // pass on to the page's children.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
