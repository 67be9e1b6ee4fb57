/*
 * Downloads an image and decodes it into a Bitmap that fits an optional maximum width and height.
 * The constructor fixes a short retry policy, and getPriority returns low priority.
 * parseNetworkResponse runs decodeBitmap under a lock shared by every instance. When a bound is
 * set, decodeBitmap first reads only the image size. It then derives target dimensions with
 * computeTargetSize and a power-of-two subsample with computeInSampleSize, decodes, and scales
 * down any remainder. deliverResult hands the decoded bitmap to the listener.
 */
package com.welvavan.framework.base.http.io.impl.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.HttpHeaderParser;
import com.welvavan.framework.base.http.toolbox.HttpLog;
import com.welvavan.framework.base.http.toolbox.error.ParseError;
import com.welvavan.framework.base.http.toolbox.retrypolicy.DefaultRetryPolicy;

/**
 * 图片请求,主要用于获加载;
 *
 */
public class BitmapRequest extends Request
{

    /**
     * Retry settings: a 1000 ms first timeout, up to 2 retries, and each retry's timeout grown by
     * the multiplier 2.
     */
    private static final int INITIAL_TIMEOUT_MS = 1000;
    private static final int MAX_RETRIES = 2;
    private static final float BACKOFF_MULTIPLIER = 2f;
    private final Response.Listener<Bitmap> listener;
    /**
     * Static, so one lock is shared by every BitmapRequest and at most one decode runs at a time
     * across all of them.
     */
    private static final Object DECODE_LOCK = new Object();
    /**
     * Applied as the preferred config only when no size bound is given; the resizing branch in
     * decodeBitmap does not set it.
     */
    private final Bitmap.Config decodeConfig;
    /**
     * A value of zero means no bound on that side; when both are zero the image is decoded at full
     * size.
     */
    private final int maxWidth;
    private final int maxHeight;

    @Override
    public void deliverResult(Object response)
    {
        // The unchecked cast relies on parseNetworkResponse producing a Bitmap result for this
        // request.
        deliverBitmap((Bitmap) response);
    }

    public BitmapRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
        Bitmap.Config decodeConfig, Response.ErrorListener errorListener)
    {
        super(0, url, errorListener);
        // Replaces any retry policy set by the superclass constructor, so it must come after the
        // super call.
        this.setRetryPolicy(new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, MAX_RETRIES, BACKOFF_MULTIPLIER));
        this.listener = listener;
        this.decodeConfig = decodeConfig;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public Priority getPriority()
    {
        return Priority.LOW;
    }

    /**
     * Scales one side of a rectangle to fit aspect ratio.
     * 
     * @param maxPrimary Maximum size of the primary dimension (i.e. width for max width), or zero to maintain aspect
     *            ratio with secondary dimension
     * @param maxSecondary Maximum size of the secondary dimension, or zero to maintain aspect ratio with primary
     *            dimension
     * @param actualPrimary Actual size of the primary dimension
     * @param actualSecondary Actual size of the secondary dimension
     */
    private static int computeTargetSize(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary)
    {
        // If no dominant value at all, just return the actual.
        if ((maxPrimary == 0) && (maxSecondary == 0))
        {
            // Example: with no bounds on either side, an 800x600 image keeps 800 for this
            // dimension.
            return actualPrimary;
        }

        // If primary is unspecified, scale primary to match secondary's scaling ratio.
        if (maxPrimary == 0)
        {
            double ratio = (double) maxSecondary / (double) actualSecondary;
            // Example: maxWidth 0, maxHeight 300, image 800x600 gives a width of 800 * (300 / 600)
            // = 400.
            return (int) (actualPrimary * ratio);
        }

        if (maxSecondary == 0)
        {
            // Only the primary side is bounded, so the bound is used directly and the other side
            // is derived by the mirrored call.
            return maxPrimary;
        }

        double ratio = (double) actualSecondary / (double) actualPrimary;
        int resized = maxPrimary;
        if ((resized * ratio) > maxSecondary)
        {
            // Example: bounds 200x100 and image 800x600 give ratio 0.75. Since 200 * 0.75 = 150
            // exceeds 100, the width becomes (int)(100 / 0.75) = 133, and the mirrored call yields
            // a height of 100.
            resized = (int) (maxSecondary / ratio);
        }
        return resized;
    }

    @Override
    public Response<Bitmap> parseNetworkResponse(NetworkResponse response)
    {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        Response<Bitmap> result = null;
        // The return sits inside the synchronized block, so the lock is released only after the
        // decoded result is built.
        synchronized (DECODE_LOCK)
        {
            try
            {
                result = decodeBitmap(response);
            }
            catch (OutOfMemoryError e)
            {
                HttpLog.d("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
                // An out-of-memory error during decoding is turned into a ParseError response
                // instead of being thrown from the request.
                result = Response.error(new ParseError(e));
            }
            return result;
        }
    }

    private Response<Bitmap> decodeBitmap(NetworkResponse response)
    {
        byte[] data = response.data;
        Bitmap bitmap = null;
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // 不进行压缩的情况
        if ((maxWidth == 0) && (maxHeight == 0))
        {
            decodeOptions.inPreferredConfig = decodeConfig;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        }
        else
        {
            // 获取图片原始大小
            decodeOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight; it does
            // not allocate pixels.
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;

            // 计算出缩放率
            int desiredWidth = computeTargetSize(maxWidth, maxHeight, actualWidth, actualHeight);
            // Arguments are swapped relative to the width call, so height is computed with height
            // as the primary side.
            int desiredHeight = computeTargetSize(maxHeight, maxWidth, actualHeight, actualWidth);

            // Must be reset, or the next decode would again return no bitmap and only dimensions.
            decodeOptions.inJustDecodeBounds = false;

            // 让解码器对图片做部分预缩放,其缩放后的图片较原始大小相差小于两倍
            // 注意此时解码可能不是精确的缩放
            decodeOptions.inSampleSize = computeInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);

            // Example: an 800x600 image aimed at 133x100 gets inSampleSize 4 and decodes to about
            // 200x150, which is still larger than the target.
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            // 对遗留的缩放操作,进行最终的缩放
            if ((tempBitmap != null) && ((tempBitmap.getWidth() > desiredWidth) || (tempBitmap.getHeight() > desiredHeight)))
            {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth, desiredHeight, true);
                // The intermediate bitmap is recycled only when a scaled copy replaced it;
                // otherwise the same object is returned and must stay usable.
                tempBitmap.recycle();
            }
            else
            {
                bitmap = tempBitmap;
            }
        }

        if (bitmap == null)
        {
            // A null bitmap, meaning the bytes could not be decoded, becomes a ParseError that
            // carries the whole response.
            return Response.error(new ParseError(response));
        }
        else
        {
            // Cache metadata for the result is derived from the response headers.
            return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    public void deliverBitmap(Bitmap response)
    {
        listener.onResponse(response);
    }

    static int computeInSampleSize(int actualWidth, int actualHeight, int desiredWidth, int desiredHeight)
    {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        // The smaller of the two ratios is used, so the subsampled image is never smaller than the
        // target on either side.
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        while ((n * 2) <= ratio)
        {
            // Doubles while the next power of two still fits. Example: ratio 6.0 goes 1 to 2 to 4
            // and stops, because 8 > 6, so the result is 4.
            n *= 2;
        }

        return (int) n;
    }

}
