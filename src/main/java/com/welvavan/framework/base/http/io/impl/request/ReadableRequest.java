/*
 * Receives a download body as a stream instead of a byte array: the network calls onReadStart,
 * then onBytesRead for each chunk, while the body flows into the writer from openOutput. The
 * running byte count and start time kept here feed onProgress, hasElapsed and getSpeed.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.reader.StreamWriter;

import java.io.IOException;

/**
 * A request whose body is streamed into {@link #openOutput()} instead of memory, for downloads.
 * The network counts the bytes read, which gives the speed the reader's limiter looks at.
 */
public abstract class ReadableRequest<T> extends Request<T>
{
    private long startTime;

    private long readBytes;

    private long contentLength;

    public ReadableRequest(int method, String url, Response.ErrorListener listener)
    {
        super(method, url, listener);
    }

    /**
     * Where the body goes; opened on the network thread once the server has answered.
     */
    public abstract StreamWriter openOutput() throws IOException;

    /**
     * Called by the network before the body is read; contentLength is -1 when unknown.
     */
    public void onReadStart(long contentLength)
    {
        // Resetting here means a retried attempt measures speed and progress from zero instead of
        // adding to an earlier try.
        this.startTime = System.currentTimeMillis();
        this.readBytes = 0;
        this.contentLength = contentLength;
    }

    /**
     * Called by the network for every chunk read.
     */
    public void onBytesRead(int count)
    {
        readBytes += count;
        // readBytes is the running total, not the chunk size, and contentLength may be -1.
        onProgress(readBytes, contentLength);
    }

    /**
     * Hook for progress reports; runs on the network thread.
     */
    protected void onProgress(long readBytes, long contentLength)
    {
    }

    /**
     * True once at least ms milliseconds have passed since the body started.
     */
    public boolean hasElapsed(long ms)
    {
        return System.currentTimeMillis() - startTime >= ms;
    }

    /**
     * Average speed since the body started, in KB/s.
     */
    public long getSpeed()
    {
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed <= 0)
        {
            return 0;
        }
        // Multiplying before dividing keeps integer precision: 2,048,000 bytes over 2000 ms gives
        // 2048000 * 1000 / 1024 / 2000 = 1000 KB/s.
        return readBytes * 1000 / 1024 / elapsed;
    }
}
