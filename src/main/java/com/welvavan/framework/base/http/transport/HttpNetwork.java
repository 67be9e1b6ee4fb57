/*
 * Performs one request through the HttpStack, looping while the retry policy allows another
 * attempt, and returns the status, body and headers as a NetworkResponse. A successful
 * ReadableRequest body is streamed to the request's own writer with progress reports; every other
 * body, error bodies included, is read into a pooled byte buffer. Each attempt's connection is
 * disconnected in finally, before the next attempt or the exit.
 */
package com.welvavan.framework.base.http.transport;

import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.impl.request.ReadableRequest;
import com.welvavan.framework.base.http.toolbox.HttpLog;
import com.welvavan.framework.base.http.toolbox.PooledByteArrayOutputStream;
import com.welvavan.framework.base.http.toolbox.error.AuthFailureError;
import com.welvavan.framework.base.http.toolbox.error.ClientError;
import com.welvavan.framework.base.http.toolbox.error.NetworkError;
import com.welvavan.framework.base.http.toolbox.error.NoConnectionError;
import com.welvavan.framework.base.http.toolbox.error.ServerError;
import com.welvavan.framework.base.http.toolbox.error.TimeoutError;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.framework.base.http.toolbox.reader.BufferedOutput;
import com.welvavan.framework.base.http.toolbox.reader.PooledStreamReader;
import com.welvavan.framework.base.http.toolbox.reader.ProgressListener;
import com.welvavan.framework.base.http.toolbox.reader.StreamReader;
import com.welvavan.framework.base.http.toolbox.reader.StreamReaderFactory;
import com.welvavan.framework.base.http.toolbox.reader.StreamWriter;
import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs a request through the stack, reads the body with the toolbox readers, and turns failures
 * into the VolleyError family. Timeouts (and auth failures) are retried per the retry policy.
 */
public class HttpNetwork
{
    private static final int DEFAULT_POOL_SIZE = 4096;

    private final HttpStack httpStack;

    private final ByteArrayPool pool = new ByteArrayPool(DEFAULT_POOL_SIZE);

    public HttpNetwork(HttpStack httpStack)
    {
        this.httpStack = httpStack;
    }

    public NetworkResponse performRequest(Request<?> request) throws VolleyError
    {
        // Each pass is one attempt; the loop ends only by returning a 2xx response or by throwing,
        // including when attemptRetry runs out of retries.
        while (true)
        {
            HttpURLConnection connection = null;
            // Stays 0 until getResponseCode succeeds, which lets the IOException handler tell a
            // failed connection from a failed read.
            int statusCode = 0;
            Map<String, String> headers = null;
            byte[] body = null;
            try
            {
                connection = httpStack.performRequest(request);
                statusCode = connection.getResponseCode();
                headers = readHeaders(connection);
                // Only 200 to 299 counts as success; 3xx codes fall through to the final branch
                // and are reported as ServerError.
                boolean ok = statusCode >= 200 && statusCode <= 299;
                if (ok && request instanceof ReadableRequest)
                {
                    ReadableRequest<?> readable = (ReadableRequest<?>) request;
                    readable.onReadStart(connection.getContentLength());
                    readToOutput(connection.getInputStream(), readable);
                    // The body has already gone to the request's writer, so the response carries
                    // an empty array.
                    body = new byte[0];
                }
                else
                {
                    // Error bodies come from getErrorStream, which can be null when the server
                    // sent none; readToBytes turns that into an empty array.
                    body = readToBytes(ok ? connection.getInputStream() : connection.getErrorStream());
                }
                NetworkResponse response = new NetworkResponse(statusCode, body, headers);
                if (ok)
                {
                    return response;
                }
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN)
                {
                    // 401 and 403 are retried like timeouts; when no retry is left, attemptRetry
                    // throws the AuthFailureError.
                    attemptRetry(request, new AuthFailureError(response));
                }
                else if (statusCode >= 400 && statusCode <= 499)
                {
                    throw new ClientError(response);
                }
                else if (statusCode >= 500 && statusCode <= 599)
                {
                    throw new ServerError(response);
                }
                else
                {
                    throw new ServerError(response);
                }
            }
            catch (SocketTimeoutException e)
            {
                // This catch and the MalformedURLException one must come before the IOException
                // catch, since both are subclasses of IOException.
                attemptRetry(request, new TimeoutError());
            }
            catch (MalformedURLException e)
            {
                // A malformed url escapes as an unchecked exception and is never retried.
                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            }
            catch (IOException e)
            {
                // Example: an unreachable host fails before any status is read and gives
                // NoConnectionError; a reset while reading a 200 body gives NetworkError.
                if (statusCode == 0)
                {
                    throw new NoConnectionError(e);
                }
                HttpLog.e("Unexpected response code %d for %s", statusCode, request.getUrl());
                throw new NetworkError(e);
            }
            finally
            {
                if (connection != null)
                {
                    // Runs after every attempt, including one that ends in a retry, so each loop
                    // pass opens a fresh connection.
                    connection.disconnect();
                }
            }
        }
    }

    private static void attemptRetry(Request<?> request, VolleyError error) throws VolleyError
    {
        // The old timeout is read first so the log line can show how the policy changed it.
        int oldTimeout = request.getTimeoutMs();
        request.getRetryPolicy().retry(error);
        HttpLog.d("retry %s, timeout %d -> %d", request.getUrl(), oldTimeout, request.getTimeoutMs());
    }

    private static Map<String, String> readHeaders(HttpURLConnection connection)
    {
        // Case-insensitive keys make later lookups by header name ignore case.
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
        {
            // The null key holds the status line in HttpURLConnection's header map; only the first
            // value of a repeated header is kept.
            if (header.getKey() != null && !header.getValue().isEmpty())
            {
                headers.put(header.getKey(), header.getValue().get(0));
            }
        }
        return headers;
    }

    private byte[] readToBytes(InputStream in) throws IOException
    {
        if (in == null)
        {
            in = new ByteArrayInputStream(new byte[0]);
        }
        PooledByteArrayOutputStream bytes = new PooledByteArrayOutputStream(pool);
        StreamWriter output = new BufferedOutput(bytes);
        StreamReader reader = StreamReaderFactory.create(StreamReaderFactory.NORMAL);
        try
        {
            reader.read(in, output, null);
            // Flushing first moves buffered bytes into the pooled stream before it is copied out.
            output.flush();
            return bytes.toByteArray();
        }
        finally
        {
            reader.close();
        }
    }

    private static void readToOutput(InputStream in, final ReadableRequest<?> request) throws IOException
    {
        // The cast relies on the CONFIGURED setting returning a PooledStreamReader.
        PooledStreamReader reader = (PooledStreamReader) StreamReaderFactory.create(StreamReaderFactory.CONFIGURED);
        reader.setRequest(request);
        // openOutput runs only after a 2xx status, so nothing is created for failed responses; the
        // reader is closed in finally even when reading fails.
        StreamWriter output = request.openOutput();
        try
        {
            reader.read(in, output, new ProgressListener<RuntimeException, RuntimeException>()
            {
                @Override
                public void end()
                {
                }

                @Override
                public void onBytesRead(int progress)
                {
                    // Forwards each chunk count to the request, which adds it to readBytes and
                    // calls onProgress.
                    request.onBytesRead(progress);
                }
            });
        }
        finally
        {
            reader.close();
        }
    }
}
