package com.welvavan.framework.base.http.toolbox.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Listeners.Cancelable;
import com.welvavan.framework.base.http.io.Listeners.ResponseListener;
import com.welvavan.framework.base.http.io.impl.request.BitmapRequest;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 图片加载器
 * 存在内存缓存策略
 * 请求内容缺少缓存和持久化
 */
public class ImageLoader {
    /**
     * 图片加载请求执行
     */
    private final RequestDispatcher mRequestDispatcher;

    /**
     * 图片内存缓存
     */
    private final ImageCache mImageCache;

    /**
     * HashMap of Cache keys -> BatchedImageRequest used to track in-flight requests so that we can
     * coalesce multiple requests to the same URL into a single network request.
     * 正在请求的
     */
    private final HashMap<String, BatchedImageRequest> mInFlightRequests =
            new HashMap<String, ImageLoader.BatchedImageRequest>();

    /**
     * HashMap of the currently pending responses (waiting to be delivered).
     * 合并的待应答
     */
    private final HashMap<String, BatchedImageRequest> mBatchedResponses =
            new HashMap<String, ImageLoader.BatchedImageRequest>();

    /**
     * UI表述处理
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runnable for in-flight response delivery.
     * 加载UI表述执行
     */
    private Runnable mRunnable;

    /**
     * The duration to batch responses before sending and the number of ms at which a new batch
     * is automatically created if one was not created already.
     * 适当的延时间隔
     */
    private int mBatchDelayMs = 100;

    /**
     * Interface for the response and error listener objects
     */
    public interface ImageListener extends Cancelable {
        /**
         * 应答
         * 
         * @param response the bitmap and request url (useful when there are multiple urls in flight)
         * @param isImmediate True if this was called during ImageLoader#get.
         */
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * ImageCache 当前为定制的
     */
    public interface ImageCache {
        /*
         * 取得Bitmap
         */
        Bitmap getBitmap(String url);

        /*
         * 存入Bitmap
         */
        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * @param requestDispatcher 图片加载处理
     * @param imageCache 内存中的图片缓存
     */
    public ImageLoader(RequestDispatcher requestDispatcher, ImageCache imageCache) {
        mRequestDispatcher = requestDispatcher;
        mImageCache = imageCache;
    }

    /**
     * ImageListener
     */
    public static ImageListener createImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId) {
        // Leaves isImmediate unused: a null bitmap on the immediate call and on the later one both
        // show the default image.
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else {
                    // A resource id of 0 means no default image, so the view keeps what it already
                    // shows.
                    if (defaultImageResId != 0) {
                        view.setImageResource(defaultImageResId);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A resource id of 0 means no error image, so the view is left unchanged on
                // failure.
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    /**
     * This reads the same cache as getWithSize, so it must also run on the main thread.
     */
    public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
        checkMainThread();
        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        return mImageCache.getBitmap(cacheKey) != null;
    }

    /**
     * Returns an ImageContainer for the requested URL. This will return a bitmap container if it is
     * already cached. It's important to call cancelRequest()
     * on the container when the returned bitmap
     * is no longer needed. If the bitmap is not cached, the request is passed to
     * {@link RequestDispatcher#add(Request)}. The image will be returned via
     * {@link ImageContainer#getBitmap()} when the request is complete.
     * 
     * @param requestUrl 图片请求地址
     * @param listener 监听请求
     * @return ImageContainer
     */
    public ImageContainer get(String requestUrl, ImageListener listener) {
        return getWithSize(requestUrl, listener, 0, 0);
    }

    /**
     * Returns an ImageContainer for the requested URL. This will return a bitmap container if it is
     * already cached. It's important to call cancelRequest()
     * on the container when the returned bitmap
     * is no longer needed. If the bitmap is not cached, the request is passed to
     * {@link RequestDispatcher#add(Request)}. The image will be returned via
     * {@link ImageContainer#getBitmap()} when the request is complete.
     * 
     * @param requestUrl 图片请求地址
     * @param listener 监听请求
     * @param maxWidth 最大尺寸，宽
     * @param maxHeight 最大尺寸，高
     * @return ImageContainer
     */
    public ImageContainer getWithSize(String requestUrl, ImageListener listener,
            int maxWidth, int maxHeight) {
        // only fulfill requests that were initiated from the main thread.
        checkMainThread();

        // The key holds the size, so a request for a URL at 100x100 and one at 200x200 have their
        // own cache entries and in-flight requests.
        String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);

        // Try to look up the request in the cache
        Bitmap bitmap = mImageCache.getBitmap(cacheKey);
        // On a cache hit the container has no cache key and no listener, so cancelRequest on it
        // returns at once. The listener still gets the bitmap, synchronously with isImmediate
        // true.
        if (bitmap != null) {
            // Return the cached bitmap
            ImageContainer container = new ImageContainer(bitmap, requestUrl, null, null);
            listener.onResponse(container, true);
            return container;
        }

        // 没有缓存的图片容器
        ImageContainer imageContainer =
                new ImageContainer(null, requestUrl, cacheKey, listener);
        // Update the caller to let them know that they should use the default bitmap.
        listener.onResponse(imageContainer, true);

        // Check to see if a request is already in-flight.
        BatchedImageRequest request = mInFlightRequests.get(cacheKey);
        // A request for this key is already running, so no new network request is sent; this
        // container gets the same bitmap or error when that batch is delivered.
        if (request != null) {
            // If it is, add this request to the list of listeners.
            request.addContainer(imageContainer);
            return imageContainer;
        }

        // The request is not already in flight. Send the new request to the network.
        Request<Bitmap> newRequest = createRequest(requestUrl, maxWidth, maxHeight, cacheKey);

        // deliverResponse and deliverError find the containers through this entry by cacheKey.
        // Without it a result would still be cached but would reach no container.
        mRequestDispatcher.add(newRequest);
        mInFlightRequests.put(cacheKey,
                new BatchedImageRequest(newRequest, imageContainer));
        return imageContainer;
    }

    /**
     * Creates a request for the URL.
     * 
     * @param requestUrl 图片请求地址
     * @param maxWidth 最大尺寸，宽
     * @param maxHeight 最大尺寸，高
     */
    protected Request<Bitmap> createRequest(String requestUrl, int maxWidth, int maxHeight,
            final String cacheKey) {
        // RGB_565 takes 2 bytes per pixel and has no alpha channel, so a 100x100 bitmap needs
        // 20,000 bytes. Failures come back through the Cancelable and go to deliverError.
        return new BitmapRequest(requestUrl,
                new ResponseListener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        deliverResponse(cacheKey, response);
                    }
                },
                maxWidth, maxHeight, Bitmap.Config.RGB_565, new Cancelable() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        deliverError(cacheKey, error);
                    }
                });
    }

    /**
     * Sets the amount of time to wait after the first response arrives before delivering all
     * responses.
     * Batching can be disabled entirely by passing in 0.
     * 
     * @param newBatchDelayMs The time in milliseconds to wait.
     */
    public void setBatchDelayMs(int newBatchDelayMs) {
        // The new value only affects batches started later; a runnable already posted keeps its
        // old delay. With 0 the delivery is still posted, not run inline.
        mBatchDelayMs = newBatchDelayMs;
    }

    /**
     * Handler for when an image was successfully loaded.
     * 
     * @param cacheKey The cache key that is associated with the image request.
     * @param response The bitmap that was returned from the network.
     */
    protected void deliverResponse(String cacheKey, Bitmap response) {
        // Update the cache.
        mImageCache.putBitmap(cacheKey, response);

        // Get the BatchedImageRequest that is associated with this request and remove
        // it from the list of in-flight requests.
        BatchedImageRequest request = mInFlightRequests.remove(cacheKey);
        // The bitmap is cached above even when no entry is left here, for example after every
        // container was canceled.
        if (request != null) {
            request.mResponseBitmap = response;
            // Send the batched response
            batchResponse(cacheKey, request);
        }
    }

    /**
     * Handler for when an image failed to load.
     * 
     * @param cacheKey The cache key that is associated with the image request.
     */
    protected void deliverError(String cacheKey, VolleyError error) {
        // Errors are not cached. Removing the entry means the next get for this key sends a new
        // request.
        BatchedImageRequest request = mInFlightRequests.remove(cacheKey);
        if (request != null) {
            // Record the error.
            request.setError(error);

            // Send the batched response
            batchResponse(cacheKey, request);
        }
    }

    /**
     * 批量传送
     */
    private void batchResponse(String cacheKey, BatchedImageRequest request) {
        // One runnable serves every key. The first result opens a window of mBatchDelayMs, and
        // later results join it: with 100 ms, results at t=0 and t=40 are both delivered at t=100.
        mBatchedResponses.put(cacheKey, request);
        // If we don't already have a batch delivery runnable in flight, make a new one.
        // Note that this will be used to deliver responses to all callers in mBatchedResponses.
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs on the main looper through mHandler. isImmediate false tells listeners
                    // this is the delivery, not the call made inside getWithSize.
                    for (BatchedImageRequest bir : mBatchedResponses.values()) {
                        for (ImageContainer container : bir.mContainers) {
                            // Containers without a listener (cached results) are skipped.
                            if (container.mListener == null) {
                                continue;
                            }
                            // A batch holds either an error or a bitmap. On error mResponseBitmap
                            // stays null and container bitmaps are not touched.
                            if (bir.getError() == null) {
                                container.mBitmap = bir.mResponseBitmap;
                                container.mListener.onResponse(container, false);
                            } else {
                                container.mListener.onErrorResponse(bir.getError());
                            }
                        }
                    }
                    // Clearing the map and the runnable lets the next result start a new batch.
                    mBatchedResponses.clear();
                    mRunnable = null;
                }

            };
            // Post the runnable.
            mHandler.postDelayed(mRunnable, mBatchDelayMs);
        }
    }

    private void checkMainThread() {
        // The request and batch maps are plain HashMaps, and this check keeps get and isCached on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /*
     * 以图片请求地址作为键值
     */
    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }

    /**
     * Container object for all of the data surrounding an image request.
     */
    public class ImageContainer {
        /**
         * The bitmap for the container, set from the cache or when the response is delivered.
         */
        private Bitmap mBitmap;

        /**
         * Null for containers served straight from the cache, which also have a null cache key.
         */
        private final ImageListener mListener;

        /**
         * The cache key that was associated with the request
         */
        private final String mCacheKey;

        /**
         * The request URL that was specified
         */
        private final String mRequestUrl;

        /**
         * Constructs an ImageContainer object.
         * 
         * @param bitmap 图片
         * @param requestUrl The requested URL for this container
         * @param cacheKey The cache key that identifies the requested URL for this container
         */
        public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey,
                ImageListener listener) {
            this.mBitmap = bitmap;
            this.mRequestUrl = requestUrl;
            this.mCacheKey = cacheKey;
            this.mListener = listener;
        }

        /**
         * Releases interest in the in-flight request (and cancels it if no one else is listening).
         */
        public void cancelRequest() {
            // A cached container never joined a request, so there is nothing to release.
            if (mListener == null) {
                return;
            }

            // While the request is in flight, removing the last container cancels it and drops the
            // entry. After the result arrives, the container is only taken off the pending batch.
            BatchedImageRequest request = mInFlightRequests.get(mCacheKey);
            if (request != null) {
                boolean canceled = request.removeContainer(this);
                if (canceled) {
                    mInFlightRequests.remove(mCacheKey);
                }
            } else {
                // check to see if it is already batched for delivery.
                request = mBatchedResponses.get(mCacheKey);
                if (request != null) {
                    request.removeContainer(this);
                    // Once the batch has no containers left it is dropped, and nothing is
                    // delivered for this key.
                    if (request.mContainers.size() == 0) {
                        mBatchedResponses.remove(mCacheKey);
                    }
                }
            }
        }

        /**
         * Returns the bitmap associated with the request URL.
         */
        public Bitmap getBitmap() {
            return mBitmap;
        }

        /**
         * Returns the requested URL for this container.
         */
        public String getRequestUrl() {
            return mRequestUrl;
        }
    }

    /**
     * Wrapper class used to map a Request to the set of active ImageContainer objects that are
     * interested in its results.
     */
    private class BatchedImageRequest {
        /**
         * The request being tracked
         */
        private final Request<?> mRequest;

        /**
         * The result of the request being tracked by this item
         */
        private Bitmap mResponseBitmap;

        /**
         * Error if one occurred for this response
         */
        private VolleyError mError;

        /**
         * List of all of the active ImageContainers that are interested in the request
         */
        private final LinkedList<ImageContainer> mContainers = new LinkedList<ImageContainer>();

        /**
         * Constructs a new BatchedImageRequest object
         * 
         * @param request 请求
         * @param container the first container interested in the request
         */
        public BatchedImageRequest(Request<?> request, ImageContainer container) {
            // The first container is the one whose get call started the network request.
            mRequest = request;
            mContainers.add(container);
        }

        /**
         * Set the error for this response
         */
        public void setError(VolleyError error) {
            mError = error;
        }

        /**
         * Get the error for this response
         */
        public VolleyError getError() {
            return mError;
        }

        /**
         * @param container The container to add to the list of listeners interested in the request
         */
        public void addContainer(ImageContainer container) {
            mContainers.add(container);
        }

        /**
         * Detatches the bitmap container from the request and cancels the request if no one is left
         * listening.
         * 
         * @param container The container to remove from the list
         * @return True if the request was canceled, false otherwise.
         */
        public boolean removeContainer(ImageContainer container) {
            // ImageContainer does not override equals, so this removes by identity. An empty list
            // cancels the request and reports true.
            mContainers.remove(container);
            if (mContainers.size() == 0) {
                mRequest.cancel();
                return true;
            }
            return false;
        }
    }
}
