/*
 * Builds a RelativeLayout bar whose left, center and right children are swapped in by inflating
 * layouts. Each setter removes the view it last added before adding the new one. The xml
 * constructors read title_bar_style once and call the same setters, so children set from xml and
 * from code are laid out the same way. The one-argument constructor reads no attributes.
 */
package com.welvavan.framework.base.widget.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvavan.framework.R;

/**
 * Title bar with three slots: a left layout, a centered layout and a right layout. Callers fill a
 * slot with a layout resource and then find their views inside the bar.
 * The attributes left, right, center and bg of title_bar_style set the slots and the background
 * color resource from xml.
 */
public class TitleBar extends RelativeLayout {
    /**
     * Each slot field holds the view last added to that slot, or null; the setters use it to
     * remove the old view.
     */
    protected View leftView;
    protected View rightView;
    protected View centerView;
    /**
     * Color resource given by the bg attribute; 0 when none is set.
     */
    protected int backgroundColorRes;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The array is recycled before any inflation; only the four resource ids are kept.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.title_bar_style);
        int left = array.getResourceId(R.styleable.title_bar_style_left, 0);
        int center = array.getResourceId(R.styleable.title_bar_style_center, 0);
        int right = array.getResourceId(R.styleable.title_bar_style_right, 0);
        backgroundColorRes = array.getResourceId(R.styleable.title_bar_style_bg, 0);
        array.recycle();
        // 0 is the default for a missing attribute, so only ids that were set reach the setters.
        // Left, center and right are added in that order, which is also the order they are drawn
        // in.
        if (left > 0) {
            setLeftLayout(left);
        }
        if (center > 0) {
            setCenterLayout(center);
        }
        if (right > 0) {
            setRightLayout(right);
        }
        if (backgroundColorRes > 0) {
            setBackgroundColor(getResources().getColor(backgroundColorRes));
        }
    }

    private View inflate(int layoutRes) {
        // Passing this as root lets the layout's xml params be parsed as RelativeLayout params
        // without attaching the view; the setter then supplies its own params.
        return LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
    }

    public void setLeftLayout(int layoutRes) {
        if (leftView != null) {
            removeView(leftView);
        }
        leftView = inflate(layoutRes);
        // The view takes the full bar height and is pinned to the left edge; its width comes from
        // the inflated content.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(CENTER_VERTICAL);
        addView(leftView, params);
    }

    public void setRightLayout(int layoutRes) {
        if (rightView != null) {
            removeView(rightView);
        }
        rightView = inflate(layoutRes);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        addView(rightView, params);
    }

    public void setCenterLayout(int layoutRes) {
        setCenterView(inflate(layoutRes));
    }

    /**
     * A view that already has a parent makes addView throw, so the view passed in must be
     * detached. Unlike the side slots, it is only as tall as its content and is centered both
     * ways.
     */
    public void setCenterView(View view) {
        if (centerView != null) {
            removeView(centerView);
        }
        centerView = view;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(centerView, params);
    }
}
