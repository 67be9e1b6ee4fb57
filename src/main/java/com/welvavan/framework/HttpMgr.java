/*
 * Wraps one RequestDispatcher for the app. init builds it with an optional disk cache, and
 * createRequest, uploadFile and download all queue onto it, so init must run first or those calls
 * hit a null dispatcher. The subclass supplies the folder names and the common query parameters.
 * Downloads are written straight to a file, recorded in DownloadRecordManager on the worker
 * thread, and their path is delivered on the main thread.
 */
package com.welvavan.framework;

import android.content.Context;

import com.welvavan.framework.base.http.datasource.cache.Cache;
import com.welvavan.framework.base.http.datasource.cache.DiskCache;
import com.welvavan.framework.base.http.dispatcher.RequestDispatcher;
import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.io.callback.CancelListener;
import com.welvavan.framework.base.http.io.callback.ErrorListener;
import com.welvavan.framework.base.http.io.callback.ProgressListener;
import com.welvavan.framework.base.http.io.callback.ResponseListener;
import com.welvavan.framework.base.http.io.impl.request.MultipartRequest;
import com.welvavan.framework.base.http.io.impl.request.ReadableRequest;
import com.welvavan.framework.base.http.io.impl.request.Request;
import com.welvavan.framework.base.http.toolbox.download.DownloadRecord;
import com.welvavan.framework.base.http.toolbox.entity.mime.content.FileBody;
import com.welvavan.framework.base.http.toolbox.reader.FileOutput;
import com.welvavan.framework.base.http.toolbox.reader.StreamWriter;
import com.welvavan.framework.base.http.transport.HttpNetwork;
import com.welvavan.framework.base.http.transport.HttpStack;
import com.welvavan.framework.base.utils.UtilsFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP entry: one dispatcher for JSON requests, uploads and downloads. Subclasses name
 * the cache folders and the parameters every request carries.
 */
public abstract class HttpMgr
{
    /** Size of the http-cache folder. */
    private static final int HTTP_CACHE_SIZE = 512 * 1024;

    /**
     * Kept from init for download, which resolves the download folder against it.
     */
    private Context context;

    private RequestDispatcher dispatcher;

    public HttpMgr()
    {
    }

    protected abstract String getHttpCachePath();

    protected abstract String getImageCachePath();

    protected abstract String getDownloadCachePath();

    protected abstract String getVoiceCachePath();

    /**
     * Adds the parameters every createRequest request sends in its query.
     */
    protected abstract void addCommonParams(Map<String, String> params);

    /**
     * Starts the dispatcher; responses are cached on disk only when the options allow it.
     */
    public void init(Context context, CacheOptions.Options options)
    {
        this.context = context;
        Cache cache = null;
        // Null options count as defaults, so the disk cache is on unless it is disabled
        // explicitly; without a cache the dispatcher sends everything to the network.
        if (options == null || options.diskCacheEnabled)
        {
            // 512 * 1024 gives a limit of 524288 bytes for the response files.
            cache = new DiskCache(UtilsFile.getDiskCacheDir(context, getHttpCachePath()), HTTP_CACHE_SIZE);
        }
        // A second init stops the old worker threads before the new dispatcher replaces the old
        // one.
        if (dispatcher != null)
        {
            dispatcher.stop();
        }
        dispatcher = new RequestDispatcher(cache, new HttpNetwork(new HttpStack()));
        dispatcher.start();
    }

    /**
     * A request whose JSON answer is parsed into clazz.
     */
    public <T> Request<T> createRequest(String url, Class<T> clazz)
    {
        return new Request<T>(dispatcher, url, clazz)
        {
            @Override
            public void execute()
            {
                // A fresh map, so addCommonParams never changes the caller's params map.
                Map<String, String> params = new HashMap<String, String>();
                if (requestParams.params != null)
                {
                    params.putAll(requestParams.params);
                }
                // Common params go in after the caller's, so they win on a shared key: {page=1,
                // v=a} plus a common v=2 gives {page=1, v=2}.
                addCommonParams(params);
                requestParams.params = params;
                super.execute();
            }
        };
    }

    /**
     * Sends the file as the multipart part "file" (with params as text parts) and delivers the
     * raw answer.
     */
    public void uploadFile(String url, String filePath, Map<String, String> params, ResponseListener<String> listener,
        ErrorListener errorListener, ProgressListener progressListener, CancelListener cancelListener,
        boolean shouldCache)
    {
        MultipartRequest request = new MultipartRequest(url, listener, errorListener, progressListener, null);
        request.addFilePart("file", new FileBody(new File(filePath)));
        request.addStringParts(params);
        request.setCancelListener(cancelListener);
        // With true, and a disk cache from init, the dispatcher checks the cache before going to
        // the network.
        request.setShouldCache(shouldCache);
        dispatcher.add(request);
    }

    /**
     * Saves url as fileName under the download folder, records it in DownloadRecordManager, then
     * delivers the saved path.
     */
    public void download(String url, String fileName, Response.ResponseListener<String> listener,
        Response.Cancelable errorListener, Response.ProgressListener progressListener,
        Response.CancelListener cancelListener)
    {
        // The folder is resolved again on each call from the subclass path; DownloadRequest
        // creates it when it opens the file.
        File dir = UtilsFile.getDiskCacheDir(context, getDownloadCachePath());
        DownloadRequest request = new DownloadRequest(url, dir, fileName, listener, errorListener, progressListener);
        request.setCancelListener(cancelListener);
        dispatcher.add(request);
    }

    /**
     * A GET that streams the body to dir/fileName and delivers that file's absolute path instead
     * of a parsed body.
     */
    private static class DownloadRequest extends ReadableRequest<String>
    {
        private final File dir;
        private final String fileName;
        private final Response.Listener<String> listener;
        private final Response.ProgressListener progressListener;

        DownloadRequest(String url, File dir, String fileName, Response.Listener<String> listener,
            Response.ErrorListener errorListener, Response.ProgressListener progressListener)
        {
            super(0, url, errorListener);
            // Keeps downloads off the cache queue, so every download goes to the network and no
            // body is stored in DiskCache.
            setShouldCache(false);
            this.dir = dir;
            this.fileName = fileName;
            this.listener = listener;
            this.progressListener = progressListener;
        }

        @Override
        public StreamWriter openOutput() throws IOException
        {
            // Recreates the folder in case it was removed after download was called.
            dir.mkdirs();
            return new FileOutput(new File(dir, fileName));
        }

        @Override
        protected void onProgress(long readBytes, long contentLength)
        {
            if (progressListener != null)
            {
                // The fraction is 0 when contentLength is not positive: 512 of 2048 bytes gives
                // 0.25, while 512 of -1 gives 0.
                progressListener.onProgress(getUrl(), contentLength, readBytes,
                    contentLength > 0 ? (float) readBytes / contentLength : 0f);
            }
        }

        /**
         * The body is already in the file; the record goes in before the result is delivered.
         */
        @Override
        public Response<String> parseNetworkResponse(NetworkResponse response)
        {
            // Runs on a network thread, so the record exists before the main thread gets the path;
            // a later download of the same url replaces this record.
            DownloadRecordManager.getInstance().putRecord(new DownloadRecord(getUrl(), dir.getAbsolutePath(), fileName));
            return Response.success(new File(dir, fileName).getAbsolutePath(), null);
        }

        @Override
        public void deliverResult(String response)
        {
            // Runs on the main thread; with a null listener the path is dropped without notice.
            if (listener != null)
            {
                listener.onResponse(response);
            }
        }
    }
}
