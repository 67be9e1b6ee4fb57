/*
 * Converts dp to whole pixels using the display density of the context's resources.
 */
package com.welvavan.framework.base.utils;

import android.content.Context;

/**
 * dp to pixel conversion. DensityUtils and ScreenUtils offer the same under their own names.
 */
public class DisplayUtils {

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5 px.
        return (int) (dip * density + 0.5f);
    }
}
