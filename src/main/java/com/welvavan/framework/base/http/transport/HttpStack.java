/*
 * Turns a Request into an open HttpURLConnection. Timeouts and caching are set first. The
 * request's method code then picks the HTTP verb, writeBody sends any body, and the status line is
 * read last. writeBody sets headers and streaming mode before it opens the output stream, and for
 * a MultipartRequest it wraps that stream in ProgressOutputStream so each write is reported to the
 * request's listener. The returned connection is already connected and its response body is still
 * unread.
 */
package com.welvavan.framework.base.http.transport;

import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.io.impl.request.MultipartRequest;
import com.welvavan.framework.base.http.toolbox.error.AuthFailureError;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

/**
 * Sends one request over HttpURLConnection: method from the request's code, body from its
 * entity. Returns the connection once the server has answered.
 */
public class HttpStack
{
    public HttpStack()
    {
    }

    public HttpURLConnection performRequest(Request<?> request) throws IOException, AuthFailureError
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // The same timeout bounds both opening the connection and each read from the server.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        switch (request.getMethod())
        {
            // Code -1 chooses by content: a null post-body entity sends a GET, anything else a
            // POST carrying that entity.
            case -1:
            {
                // The entity is built before the content type, which may depend on it (multipart
                // boundary).
                HttpEntity entity = request.getPostBodyEntity();
                if (entity == null)
                {
                    connection.setRequestMethod("GET");
                }
                else
                {
                    connection.setRequestMethod("POST");
                    writeBody(connection, request, entity, request.getPostBodyContentType());
                }
                break;
            }
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
            {
                connection.setRequestMethod("POST");
                HttpEntity entity = request.getBodyEntity();
                // Code 1 is always a POST, even with no entity; then nothing is written and no
                // Content-Type is set.
                if (entity != null)
                {
                    writeBody(connection, request, entity, request.getBodyContentType());
                }
                break;
            }
            default:
                // Any code other than -1, 0 or 1 fails here, before anything is sent.
                throw new IllegalStateException("Unknown method type: " + request.getMethod());
        }
        // Connects (if the body did not) and reads the status line.
        connection.getResponseCode();
        return connection;
    }

    private static void writeBody(HttpURLConnection connection, Request<?> request, HttpEntity entity,
        String contentType) throws IOException
    {
        // Output, headers and streaming mode must all be set before getOutputStream opens the
        // connection, because HttpURLConnection rejects these settings once connected.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        long length = entity.getContentLength();
        // A known length (0 or more) is sent with Content-Length and no buffering; a negative
        // length, which HttpEntity uses for unknown, switches to chunked transfer with the default
        // chunk size.
        if (length >= 0)
        {
            connection.setFixedLengthStreamingMode(length);
        }
        else
        {
            connection.setChunkedStreamingMode(0);
        }
        OutputStream out = connection.getOutputStream();
        if (request instanceof MultipartRequest)
        {
            out = new ProgressOutputStream(out, request.getUrl(), length,
                ((MultipartRequest) request).getProgressListener());
        }
        entity.writeTo(out);
        // Closing the wrapper also closes the connection's stream, which ends the request body.
        out.close();
    }

    /**
     * Reports each written chunk (an increment) to an upload's progress listener.
     */
    private static class ProgressOutputStream extends FilterOutputStream
    {
        private final String name;
        private final long total;
        private final Response.ProgressListener listener;
        /**
         * Running byte count across all writes, used for the fraction done.
         */
        private long written;

        ProgressOutputStream(OutputStream out, String name, long total, Response.ProgressListener listener)
        {
            super(out);
            this.name = name;
            this.total = total;
            this.listener = listener;
        }

        /**
         * Overridden so that a whole chunk is passed on in one write and reported once;
         * FilterOutputStream's own version would forward and report byte by byte.
         */
        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException
        {
            out.write(buffer, offset, count);
            report(count);
        }

        @Override
        public void write(int oneByte) throws IOException
        {
            out.write(oneByte);
            report(1);
        }

        private void report(int count)
        {
            written += count;
            if (listener != null)
            {
                // The fraction done is written over total, e.g. 250 of 1000 bytes gives 0.25, and
                // an unknown or zero total reports 0; count is the size of this write, not the
                // running sum.
                listener.onProgress(name, total, count, total > 0 ? (float) written / total : 0f);
            }
        }
    }
}
