/*
 * Owns one dispatcher shared by the login and pay requests, created by the first init call. init
 * must run before any request or image load, because getGsonObjReqBuilder, getImageLoader and
 * performPostStringRequest hand out or use the dispatcher and loader it creates. GET builders and
 * POST executors both queue onto that dispatcher. The image loader sits in front of it with a
 * small in-memory bitmap cache.
 */
package com.welvavan.sdk.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.io.impl.request.StringRequestExecutor;
import com.welvavan.framework.base.http.toolbox.image.ImageLoader;
import com.welvavan.framework.base.http.transport.HttpNetwork;
import com.welvavan.framework.base.http.transport.HttpStack;
import com.welvavan.sdk.framework.base.http.io.impl.request.Builder;

import java.util.Map;

/**
 * HTTP layer of the login and pay code: its own request dispatcher (no response cache), an image
 * loader for captcha images, JSON-to-bean GET requests and form POSTs answering the raw body.
 * Listeners are called on the UI thread.
 */
public class LoginHttp {

    /**
     * Holder class: the instance is created on the first call to getInstance, and class
     * initialisation makes that creation happen once across threads.
     */
    private static class Singleton {
        public static LoginHttp SINGLETON = new LoginHttp();
    }

    public static LoginHttp getInstance() {
        return Singleton.SINGLETON;
    }

    private RequestDispatcher dispatcher;
    private ImageLoader imageLoader;

    private LoginHttp() {
    }

    /**
     * Starts the dispatcher once; later calls keep it.
     */
    public synchronized void init(Context context) {
        // A second init, from another screen or context, returns here, so the started dispatcher
        // and the image cache are never replaced.
        if (dispatcher != null) {
            return;
        }
        dispatcher = new RequestDispatcher(null, new HttpNetwork(new HttpStack()));
        dispatcher.start();
        imageLoader = new ImageLoader(dispatcher, new ImageLoader.ImageCache() {
            // LruCache without a sizeOf override counts entries, so this keeps up to 20 bitmaps
            // and drops the least recently used one beyond that.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * A GET whose reply JSON is parsed into clazz by field name; query params via setParams.
     */
    public <T> Builder<T> getGsonObjReqBuilder(String url, Class<T> clazz) {
        // Before init the dispatcher field is still null, and it is passed to the builder as it
        // is.
        return new Builder<T>(dispatcher, url, clazz);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Form POST of postParams (a GET when there are none) to url with params as its query string;
     * the raw reply body goes to listener. The last flag is not used by this transport.
     */
    public void performPostStringRequest(String url, Map<String, String> params, Map<String, String> postParams,
                                         Response.Listener<String> listener, Response.ErrorListener errorListener,
                                         boolean shouldCache, boolean unusedFlag) {
        new PostExecutor(dispatcher, url, params, postParams, listener, errorListener, shouldCache).execute();
    }

    private static class PostExecutor extends StringRequestExecutor {
        @SuppressWarnings("unchecked")
        PostExecutor(RequestDispatcher dispatcher, String url, Map<String, String> params,
                     Map<String, String> postParams, Response.Listener<String> listener,
                     Response.ErrorListener errorListener, boolean shouldCache) {
            super(dispatcher);
            // The base executor supplies requestParams; it is filled in here, before execute can
            // send it.
            StringRequestParams p = (StringRequestParams) requestParams;
            p.url = url;
            p.params = params;
            p.postParams = postParams;
            p.listener = listener;
            p.errorListener = errorListener;
            p.shouldCache = shouldCache;
        }
    }
}
