package com.welvavan.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.welvavan.framework.base.http.datasource.cache.DiskCache;
import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.http.toolbox.image.ImageLoader.ImageCache;
import com.welvavan.framework.base.http.toolbox.image.ImageLoader.ImageContainer;
import com.welvavan.framework.base.http.toolbox.image.ImageLoader.ImageListener;
import com.welvavan.framework.base.http.transport.HttpNetwork;
import com.welvavan.framework.base.http.transport.HttpStack;
import com.welvavan.image.core.common.logging.ImageLog;
import com.welvavan.image.pipeline.imagepipeline.common.ResizeOptions;
import com.welvavan.image.pipeline.imagepipeline.core.ImagePipelineConfig;
import com.welvavan.image.pipeline.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image pipeline: http and https pictures come through the framework's image loader (its own
 * request dispatcher with a disk cache, and a memory cache); file pictures are decoded on a
 * background thread. Results are delivered on the main thread.
 */
public class ImageLibrary {

    /** Receives a fetched picture on the main thread; null when it could not be loaded. */
    public interface Target {
        void onImage(Bitmap bitmap);
    }

    private static final int DISK_CACHE_BYTES = 20 * 1024 * 1024;

    private static ImagePipelineConfig config;
    private static com.welvavan.framework.base.http.toolbox.image.ImageLoader networkLoader;
    private static final ExecutorService decodeExecutor = Executors.newFixedThreadPool(2);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initialize(Context context, ImagePipelineConfig pipelineConfig) {
        config = pipelineConfig;
    }

    private static boolean isDownsampleEnabled() {
        return config == null || config.isDownsampleEnabled();
    }

    private static boolean isRotationEnabled() {
        return config != null && config.isRotationEnabled();
    }

    private static synchronized com.welvavan.framework.base.http.toolbox.image.ImageLoader getNetworkLoader(
            Context context) {
        if (networkLoader == null) {
            Context appContext = config != null ? config.getContext() : context.getApplicationContext();
            File cacheDir = new File(appContext.getCacheDir(), "image-cache");
            RequestDispatcher dispatcher = new RequestDispatcher(new DiskCache(cacheDir, DISK_CACHE_BYTES),
                    new HttpNetwork(new HttpStack()));
            dispatcher.start();
            final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
                    (int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
            networkLoader = new com.welvavan.framework.base.http.toolbox.image.ImageLoader(dispatcher,
                    new ImageCache() {
                        @Override
                        public Bitmap getBitmap(String url) {
                            return memoryCache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            memoryCache.put(url, bitmap);
                        }
                    });
        }
        return networkLoader;
    }

    /**
     * Fetches the picture of a http, https or file request. Must be called on the main thread.
     */
    public static void fetch(Context context, final ImageRequest request, final Target target) {
        Uri uri = request.getSourceUri();
        String scheme = uri.getScheme();
        final ResizeOptions resize = request.getResizeOptions();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            int width = resize != null ? resize.width : 0;
            int height = resize != null ? resize.height : 0;
            getNetworkLoader(context).getWithSize(uri.toString(), new ImageListener() {
                @Override
                public void onResponse2(ImageContainer response, boolean isImmediate) {
                    // The immediate call without a bitmap only says the load has started.
                    if (response.getBitmap() != null) {
                        target.onImage(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    ImageLog.w("load failed " + request.getSourceUri(), error);
                    target.onImage(null);
                }
            }, width, height);
            return;
        }
        final String path = uri.getPath();
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeFile(path, resize,
                        request.isAutoRotateEnabled() || isRotationEnabled());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onImage(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap decodeFile(String path, ResizeOptions resize, boolean rotate) {
        if (path == null || !new File(path).exists()) {
            ImageLog.d("no file " + path);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize != null && resize.width > 0 && resize.height > 0 && isDownsampleEnabled()) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= resize.width
                    && options.outHeight / (sampleSize * 2) >= resize.height) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || !rotate) {
            return bitmap;
        }
        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            ImageLog.w("no exif " + path, e);
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
