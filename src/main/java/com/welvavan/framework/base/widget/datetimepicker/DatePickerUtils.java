/*
 * Static helpers for the date picker: month lengths with leap-year rules, a scale pulse animation
 * for a view, and API-level guards around accessibility calls so that older platform versions skip
 * calls they lack.
 */
package com.welvavan.framework.base.widget.datetimepicker;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class DatePickerUtils {
    /**
     * Duration in milliseconds shared by every pulse animator built here.
     */
    public static final int ANIMATION_DURATION = 544;

    // month is zero-based (0 = January)
    public static int getDaysInMonth(int month, int year) {
        switch (month) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                return 31;
            case 1:
                // Gregorian leap rule: 2024 gives 29, 1900 (divisible by 100 but not 400) gives
                // 28, and 2000 (divisible by 400) gives 29.
                return ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) ? 29 : 28;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            default:
                // Any month outside 0..11, such as 12 or -1, is rejected rather than clamped.
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    public static ObjectAnimator createPulseAnimator(View target, float min, float max) {
        // The scale runs from 1 down to min at 27.5% of the duration, up to max at 69%, and back
        // to 1 at the end, so the view ends at its normal size.
        Keyframe k0 = Keyframe.ofFloat(0F, 1F);
        Keyframe k1 = Keyframe.ofFloat(0.275F, min);
        Keyframe k2 = Keyframe.ofFloat(0.69F, max);
        Keyframe k3 = Keyframe.ofFloat(1F, 1F);

        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3);
        // The same keyframes drive both axes, so the view scales evenly.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleX, scaleY);
        animator.setDuration(ANIMATION_DURATION);

        return animator;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void announceForAccessibility(View view, CharSequence text) {
        // Below Jelly Bean, or with a null view or text, nothing is announced.
        if (isJellyBeanOrLater() && view != null && text != null) {
            view.announceForAccessibility(text);
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isTouchExplorationEnabled(AccessibilityManager manager) {
        // Before Ice Cream Sandwich this reports touch exploration as off, so manager is only
        // dereferenced on newer versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return manager.isTouchExplorationEnabled();
        } else {
            return false;
        }
    }
}
