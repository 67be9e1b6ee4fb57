/*
 * Owns one RequestDispatcher, built from an HttpStack-based network and a disk cache, and passes
 * requests to it. The dispatcher is started in the constructor, so add can be called as soon as
 * getInstance returns.
 */
package com.welvavan.go.toolbox;

import android.content.Context;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.http.datasource.cache.DiskCache;
import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.transport.HttpNetwork;
import com.welvavan.framework.base.http.transport.HttpStack;
import com.welvavan.framework.base.utils.UtilsFile;

public class HttpManager
{

    /**
     * The instance is created eagerly at class initialisation, so AppContext must already hold the
     * application context when this class is first used.
     */
    private static HttpManager instance = new HttpManager();

    public static HttpManager getInstance()
    {
        return instance;
    }

    private RequestDispatcher dispatcher = null;

    private HttpManager()
    {
        initDispatcher();
    }

    private void initDispatcher()
    {

        HttpStack stack = new HttpStack();
        HttpNetwork network = new HttpNetwork(stack);

        Context context = AppContext.getInstance().getAppContext();
        // The cache lives in the disk cache directory for the path HttpCacheConfig gives, with a
        // size argument of 512 * 1024 = 524288.
        DiskCache cache = new DiskCache(
                UtilsFile.getDiskCacheDir(context, HttpCacheConfig.getInstance().getHttpCachePath()),
                512 * 1024);

        dispatcher = new RequestDispatcher(cache, network);
        dispatcher.start();
    }

    public <T> void add(Request<T> request)
    {
        dispatcher.add(request);
    }
}
