/*
 * Owns two priority queues and up to five daemon threads. add routes cacheable requests to the
 * cache queue when a cache exists; the cache thread answers fresh hits and moves misses to the
 * network queue, and four network threads fetch, parse, store cacheable results and post them.
 * Every outcome reaches the main thread through mainHandler, where the cancel flag is checked once
 * more. start must run before any request is served.
 */
package com.welvavan.framework.base.http.dispatcher;

import android.os.Handler;
import android.os.Looper;

import com.welvavan.framework.base.http.datasource.cache.Cache;
import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.HttpLog;
import com.welvavan.framework.base.http.toolbox.error.UnknownError;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.http.transport.HttpNetwork;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests in priority order: one cache thread serves fresh cached answers, network threads
 * do the rest. Responses are parsed on those threads and delivered on the main thread, through
 * {@link Request#deliverResult} or the request's error listener. A null cache sends every request
 * to the network.
 */
public class RequestDispatcher
{
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    /**
     * Numbers requests in the order add is called, the first being 1, so equal priorities keep
     * that order in both queues.
     */
    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    private final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue<Request<?>>();

    private final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<Request<?>>();

    private final Cache cache;

    private final HttpNetwork network;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Index 0 holds the cache thread and 1 to 4 the network threads; stop empties every slot.
     */
    private final Thread[] workers = new Thread[DEFAULT_NETWORK_THREAD_POOL_SIZE + 1];

    /**
     * Volatile so that the loops see stop's write; a thread blocked in take is woken by the
     * interrupt and then rechecks this flag.
     */
    private volatile boolean quit;

    public RequestDispatcher(Cache cache, HttpNetwork network)
    {
        this.cache = cache;
        this.network = network;
    }

    public void start()
    {
        // Stops any earlier threads first, so calling start twice does not leave two sets of
        // threads running.
        stop();
        quit = false;
        workers[0] = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                runCacheLoop();
            }
        }, "http-cache");
        for (int i = 1; i < workers.length; i++)
        {
            workers[i] = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    runNetworkLoop();
                }
            }, "http-network-" + i);
        }
        // With no cache the cache thread is made but never started, since runCacheLoop would call
        // into a null cache.
        if (cache == null)
        {
            workers[0] = null;
        }
        for (Thread worker : workers)
        {
            if (worker != null)
            {
                worker.setDaemon(true);
                worker.start();
            }
        }
    }

    public void stop()
    {
        quit = true;
        for (int i = 0; i < workers.length; i++)
        {
            if (workers[i] != null)
            {
                workers[i].interrupt();
                workers[i] = null;
            }
        }
    }

    public <T> Request<T> add(Request<T> request)
    {
        request.setSequence(sequenceGenerator.incrementAndGet());
        // Without a cache, or with shouldCache false, the request skips the cache thread entirely.
        if (cache == null || !request.shouldCache())
        {
            networkQueue.add(request);
        }
        else
        {
            cacheQueue.add(request);
        }
        return request;
    }

    public void enqueue(Request<?> request)
    {
        add(request);
    }

    private void runCacheLoop()
    {
        // Called once per cache thread, so each start runs it again.
        cache.initialize();
        while (!quit)
        {
            Request<?> request;
            try
            {
                request = cacheQueue.take();
            }
            catch (InterruptedException e)
            {
                // An interrupt from stop lands here; the loop then sees quit and ends.
                continue;
            }
            try
            {
                if (request.isCanceled())
                {
                    continue;
                }
                Cache.Entry entry = cache.get(request.getCacheKey());
                // A miss or an expired entry moves on to the network queue, keeping its priority
                // and sequence.
                if (entry == null || entry.isExpired())
                {
                    networkQueue.put(request);
                    continue;
                }
                // A hit is parsed like a network answer, with status 200 from the two-argument
                // NetworkResponse.
                Response<?> response = request.parseNetworkResponse(
                    new NetworkResponse(entry.data, entry.responseHeaders));
                postResponse(request, response);
            }
            catch (Exception e)
            {
                HttpLog.e("cache dispatch of %s failed: %s", request.getUrl(), e);
                postError(request, new UnknownError(e));
            }
        }
    }

    private void runNetworkLoop()
    {
        while (!quit)
        {
            Request<?> request;
            try
            {
                request = networkQueue.take();
            }
            catch (InterruptedException e)
            {
                continue;
            }
            try
            {
                if (request.isCanceled())
                {
                    // A canceled request still gets its cancel callback before the network is
                    // skipped.
                    postCancel(request);
                    continue;
                }
                NetworkResponse networkResponse = network.performRequest(request);
                Response<?> response = request.parseNetworkResponse(networkResponse);
                // Stored only when the request is cacheable and the parser built a cache entry; a
                // null response is passed on and reported as an error on the main thread.
                if (cache != null && request.shouldCache() && response != null && response.cacheEntry != null)
                {
                    cache.put(request.getCacheKey(), response.cacheEntry);
                }
                postResponse(request, response);
            }
            catch (VolleyError error)
            {
                // VolleyErrors from the network reach the listener as they are; other exceptions
                // are wrapped in UnknownError below.
                postError(request, error);
            }
            catch (Exception e)
            {
                HttpLog.e("network dispatch of %s failed: %s", request.getUrl(), e);
                postError(request, new UnknownError(e));
            }
        }
    }

    private void postResponse(final Request<?> request, final Response<?> response)
    {
        mainHandler.post(new Runnable()
        {
            // Raw types let the wildcard request accept the wildcard result; both come from the
            // same request's parse.
            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void run()
            {
                // Checked again here because cancel may be called after parsing but before this
                // runs; then only the cancel callback fires.
                if (request.isCanceled())
                {
                    request.deliverCancel();
                }
                else if (response == null)
                {
                    request.deliverError(new UnknownError("no response"));
                }
                else if (response.isSuccess())
                {
                    ((Request) request).deliverResult(response.result);
                }
                else
                {
                    request.deliverError(response.error);
                }
            }
        });
    }

    private void postError(final Request<?> request, final VolleyError error)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Same check as in postResponse: a cancel wins over a late error.
                if (request.isCanceled())
                {
                    request.deliverCancel();
                }
                else
                {
                    request.deliverError(error);
                }
            }
        });
    }

    private void postCancel(final Request<?> request)
    {
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // No cancel check is needed, because the network loop calls this only for canceled
                // requests.
                request.deliverCancel();
            }
        });
    }
}
