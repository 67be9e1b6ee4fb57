package com.welvavan.go.toolbox;

import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.Request;

public class HttpManager
{

    /**
     * Created eagerly when the class loads; the first use of HttpManager picks up the dispatcher
     * that HttpCacheConfig.init started.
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
        // One dispatcher for the app: the one HttpCacheConfig.init started (its DiskCache sits
        // under the same http-cache path, 512 * 1024 bytes).
        dispatcher = HttpCacheConfig.getInstance().getRequestDispatcher();
    }

    /**
     * Requests go to HttpCacheConfig's dispatcher.
     */
    public <T> void add(Request<T> request)
    {
        dispatcher.add(request);
    }
}
