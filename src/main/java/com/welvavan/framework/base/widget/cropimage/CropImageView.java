/*
 * Lets a user pick a rectangle of a picture file. setImageFile decodes a downsampled bitmap and
 * resetCropRect centres a starting window. onDraw maps the bitmap and the window to view
 * coordinates with one scale and offset, and onTouchEvent maps touches back to picture pixels to
 * move or resize the window. cropRect is shared by drawing, touch handling and getCroppedImage,
 * and is always in bitmap pixels. Changing the ratio or the fixed flag recentres the window and
 * discards the user's adjustments.
 */
package com.welvavan.framework.base.widget.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted into the view with a crop window over it. Dragging inside the window
 * moves it, dragging a corner resizes it (keeping the aspect ratio when it is fixed). The window
 * is kept in picture pixels, so getCroppedImage cuts exactly what the window covers.
 */
public class CropImageView extends View {
    /** Pictures are decoded with their longer side at most this many pixels. */
    private static final int MAX_DECODE_SIDE = 1280;
    /**
     * Smallest side, in picture pixels, that a corner drag can shrink the window to.
     */
    private static final int MIN_CROP_SIDE = 32;

    private Bitmap bitmap;
    /**
     * Crop window in bitmap pixel coordinates, not view coordinates.
     */
    private final RectF cropRect = new RectF();
    /**
     * The ratio is width to height. It shapes the window only while fixedAspectRatio is true and
     * both parts are positive.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_LEFT_TOP = 2;
    private static final int DRAG_RIGHT_TOP = 3;
    private static final int DRAG_LEFT_BOTTOM = 4;
    private static final int DRAG_RIGHT_BOTTOM = 5;
    /**
     * Set on ACTION_DOWN and kept until UP or CANCEL; it decides whether move events pan or resize
     * the window.
     */
    private int dragMode = DRAG_NONE;
    /**
     * Previous touch point in picture pixels; each move applies the difference from it to the new
     * point.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Translucent black that dims the picture outside the window.
        shadePaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is 2 dp wide, converted to pixels with the screen density.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    public void setImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Example: for a 4000x3000 picture, 4000/1 and 4000/2 are too big and 4000/4 = 1000 fits,
        // so the picture decodes at about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIDE) {
            sampleSize *= 2;
        }
        // A fresh Options object, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        bitmap = BitmapFactory.decodeFile(path, options);
        // A new picture always gets a new centred window.
        resetCropRect();
    }

    /**
     * The part of the picture under the crop window; null without a picture.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Rounds the window to whole pixels and clamps it inside the bitmap. Example: window
        // (10.4, 20.6)-(110.6, 220.2) on a 100x200 bitmap gives left 10, top 21, width min(90,
        // 100) = 90 and height min(179, 200) = 179.
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height()));
        // Math.max(1, ...) keeps createBitmap from receiving a zero size, which it rejects.
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
    }

    /**
     * The largest window of the aspect ratio (or the whole picture when the ratio is free),
     * centred on the picture.
     */
    private void resetCropRect() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float cropWidth = width;
        float cropHeight = height;
        // The window first takes the full width and falls back to the full height when that is too
        // tall. Example: a 1000x750 bitmap at 16:9 gets height 562.5, which fits; at 1:1 the
        // height would be 1000, more than 750, so the window is 750x750 at left 125.
        if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            cropHeight = width * aspectRatioY / aspectRatioX;
            if (cropHeight > height) {
                cropHeight = height;
                cropWidth = height * aspectRatioX / aspectRatioY;
            }
        }
        float left = (width - cropWidth) / 2;
        float top = (height - cropHeight) / 2;
        cropRect.set(left, top, left + cropWidth, top + cropHeight);
        invalidate();
    }

    /**
     * Fit-inside scale: the smaller of the two view-to-bitmap ratios, so the whole picture shows.
     * Before layout the view has no size, and 1 is returned.
     */
    private float getScale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1;
        }
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    /**
     * Splits the horizontal space left over by the scaled picture evenly on both sides. It needs a
     * bitmap, which callers check first.
     */
    private float getOffsetX() {
        return (getWidth() - bitmap.getWidth() * getScale()) / 2;
    }

    private float getOffsetY() {
        return (getHeight() - bitmap.getHeight() * getScale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        float scale = getScale();
        float dx = getOffsetX();
        float dy = getOffsetY();
        // Example: a 1000x750 bitmap in a 500x500 view gets scale 0.5 and offset (0, 62.5), so it
        // fills (0, 62.5)-(500, 437.5).
        RectF imageRect = new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        RectF window = new RectF(dx + cropRect.left * scale, dy + cropRect.top * scale,
                dx + cropRect.right * scale, dy + cropRect.bottom * scale);
        // Four strips shade the picture above, below, left and right of the window. The side
        // strips span only the window's height, so no area is dimmed twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, shadePaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, shadePaint);
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a picture, the touch is not consumed.
        if (bitmap == null) {
            return false;
        }
        float scale = getScale();
        // Touch position in picture pixels.
        float x = (event.getX() - getOffsetX()) / scale;
        float y = (event.getY() - getOffsetY()) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A corner reach of 24 dp, divided by the scale so it stays the same size on
                // screen at any zoom.
                dragMode = findDragMode(x, y, 24 * getResources().getDisplayMetrics().density / scale);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the window and its corners means the rest of
                // that gesture is not delivered here.
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_MOVE) {
                    moveBy(x - lastX, y - lastY);
                } else if (dragMode != DRAG_NONE) {
                    resizeTo(x, y);
                }
                // Updated on every move, so each step applies only the change since the previous
                // event.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                return true;
        }
        return false;
    }

    private int findDragMode(float x, float y, float slop) {
        boolean nearLeft = Math.abs(x - cropRect.left) < slop;
        boolean nearRight = Math.abs(x - cropRect.right) < slop;
        boolean nearTop = Math.abs(y - cropRect.top) < slop;
        boolean nearBottom = Math.abs(y - cropRect.bottom) < slop;
        // Corners are tested before the inside test, so a touch near a corner but just inside the
        // window resizes rather than moves.
        if (nearLeft && nearTop) {
            return DRAG_LEFT_TOP;
        } else if (nearRight && nearTop) {
            return DRAG_RIGHT_TOP;
        } else if (nearLeft && nearBottom) {
            return DRAG_LEFT_BOTTOM;
        } else if (nearRight && nearBottom) {
            return DRAG_RIGHT_BOTTOM;
        } else if (cropRect.contains(x, y)) {
            return DRAG_MOVE;
        }
        return DRAG_NONE;
    }

    private void moveBy(float dx, float dy) {
        // Clamps the step so the window stays inside the picture. Example: with left at 5, a dx of
        // -20 becomes -5 and the window stops at the edge.
        dx = Math.max(-cropRect.left, Math.min(bitmap.getWidth() - cropRect.right, dx));
        dy = Math.max(-cropRect.top, Math.min(bitmap.getHeight() - cropRect.bottom, dy));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the dragged corner to (x, y) inside the picture; the opposite corner stays.
     */
    private void resizeTo(float x, float y) {
        // The finger position is clamped to the picture first, so the dragged corner cannot leave
        // it.
        x = Math.max(0, Math.min(bitmap.getWidth(), x));
        y = Math.max(0, Math.min(bitmap.getHeight(), y));
        boolean left = dragMode == DRAG_LEFT_TOP || dragMode == DRAG_LEFT_BOTTOM;
        boolean top = dragMode == DRAG_LEFT_TOP || dragMode == DRAG_RIGHT_TOP;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        // Sizes are measured from the anchor corner, so dragging past it does not flip the window,
        // and each side stays at least MIN_CROP_SIDE.
        float width = Math.max(MIN_CROP_SIDE, Math.abs(anchorX - x));
        float height = Math.max(MIN_CROP_SIDE, Math.abs(anchorY - y));
        if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            // With a fixed ratio the width leads and the height follows, capped by the room
            // between the anchor and the picture edge on the dragged side. Example: at 4:3 with
            // anchor y 100 while dragging a top corner, width 200 gives height 150, more than 100,
            // so height becomes 100 and width 133.3.
            height = width * aspectRatioY / aspectRatioX;
            float maxHeight = top ? anchorY : bitmap.getHeight() - anchorY;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * aspectRatioX / aspectRatioY;
            }
        }
        float newLeft = left ? anchorX - width : anchorX;
        float newTop = top ? anchorY - height : anchorY;
        // This final clamp keeps every side inside the bitmap.
        cropRect.set(Math.max(0, newLeft), Math.max(0, newTop),
                Math.min(bitmap.getWidth(), newLeft + width), Math.min(bitmap.getHeight(), newTop + height));
    }
}
