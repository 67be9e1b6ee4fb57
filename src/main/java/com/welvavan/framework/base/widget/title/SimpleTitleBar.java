/*
 * Fills a TitleBar with left, center and right layouts taken from framework resources, hides all
 * three, and sets a background color from the inherited backgroundColorRes or a default. The
 * public methods then show one section at a time and fill it. They set an icon and, optionally, a
 * click listener for a side button, or put either text or an image in the center. The title text
 * and image views are found once during construction, so every center method depends on initViews
 * having run first.
 */
package com.welvavan.framework.base.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.framework.FrameworkResources;

public class SimpleTitleBar extends TitleBar {
    private ImageView titleImage;
    private TextView titleText;

    public SimpleTitleBar(Context context) {
        super(context);
        initViews();
        applyBackgroundColor();
    }

    public SimpleTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyBackgroundColor();
    }

    public SimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        applyBackgroundColor();
    }

    private void initViews() {
        setLeftLayout(FrameworkResources.LayoutRes.layout_simple_title_left);
        setCenterLayout(FrameworkResources.LayoutRes.layout_simple_title_center);
        setRightLayout(FrameworkResources.LayoutRes.layout_simple_title_right);

        // All sections start hidden, so a bar shows only the sections a caller has filled.
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        centerView.setVisibility(View.GONE);

        titleText = (TextView) centerView.findViewById(FrameworkResources.IdRes.simple_title_center_text);
        titleImage = (ImageView) centerView.findViewById(FrameworkResources.IdRes.simple_title_center_image);
    }

    private void applyBackgroundColor() {
        // Use the configured color resource if set, otherwise the default title color
        if (backgroundColorRes > 0) {
            // Only a positive id counts as configured; zero or a negative value falls through to
            // the default color.
            setBackgroundColor(getResources().getColor(backgroundColorRes));
        } else {
            setBackgroundColor(getResources().getColor(FrameworkResources.ColorRes.title_default_color));
        }
    }

    /**
     * The listener goes on the whole left container, not the image, so a tap anywhere in that area
     * fires it.
     */
    public void showLeftBtn(int resId, View.OnClickListener listener) {
        leftView.setVisibility(View.VISIBLE);
        ImageView leftImage = (ImageView) leftView.findViewById(FrameworkResources.IdRes.simple_title_left);
        leftImage.setImageResource(resId);
        leftView.setOnClickListener(listener);
    }

    /**
     * This leaves any listener set earlier in place and only swaps the icon.
     */
    public void setLeftBtn(int resId) {
        leftView.setVisibility(View.VISIBLE);
        ImageView leftImage = (ImageView) leftView.findViewById(FrameworkResources.IdRes.simple_title_left);
        leftImage.setImageResource(resId);
    }

    public void showRightBtn(int resId, View.OnClickListener listener) {
        rightView.setVisibility(View.VISIBLE);
        ImageView rightImage = (ImageView) rightView.findViewById(FrameworkResources.IdRes.simple_title_right);
        rightImage.setImageResource(resId);
        rightView.setOnClickListener(listener);
    }

    public void setRightBtn(int resId) {
        rightView.setVisibility(View.VISIBLE);
        ImageView rightImage = (ImageView) rightView.findViewById(FrameworkResources.IdRes.simple_title_right);
        rightImage.setImageResource(resId);
    }

    /**
     * The text color is always reset to white, so a color set earlier by setTitleWithColor is
     * lost.
     */
    public void setTitlte(String str) {
        centerView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);
        titleText.setTextColor(getResources().getColor(FrameworkResources.ColorRes.white));
        titleText.setText(str);
    }

    /**
     * color is passed straight to setTextColor, so it must be a color value, not a resource id.
     */
    public void setTitleWithColor(String str, int color) {
        centerView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.GONE);
        titleText.setTextColor(color);
        titleText.setText(str);
    }

    /**
     * The text and the image share the center and hide each other, so only the most recent call
     * shows.
     */
    public void setTitleImage(int resId) {
        centerView.setVisibility(View.VISIBLE);
        titleImage.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
        titleImage.setImageResource(resId);
    }
}
