/*
 * Paints an optional circle in the widget_year_indicator colour before the normal text drawing.
 * drawIndicator switches the circle on or off and triggers a redraw.
 */
package com.welvavan.framework.base.widget.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welvavan.framework.R;

/**
 * TextView that can draw a filled circle behind its text, marking the selected year.
 */
public class TextViewWithCircularIndicator extends TextView {
    private final Paint circlePaint = new Paint();
    /**
     * False by default, so no circle is drawn until drawIndicator(true) is called.
     */
    private boolean drawCircle;

    public TextViewWithCircularIndicator(Context context) {
        super(context);
        init();
    }

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(getResources().getColor(R.color.widget_year_indicator));
    }

    public void drawIndicator(boolean drawIndicator) {
        drawCircle = drawIndicator;
        // invalidate makes the change appear without waiting for some other redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawCircle) {
            int width = getWidth();
            int height = getHeight();
            int radius = Math.min(width, height) / 2;
            // Drawn before super.onDraw so the text stays on top. Example: an 80x40 view gets a
            // circle of radius 20 centred at (40, 20).
            canvas.drawCircle(width / 2, height / 2, radius, circlePaint);
        }
        super.onDraw(canvas);
    }
}
