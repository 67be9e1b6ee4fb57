/*
 * Copies an input stream into a StreamWriter in chunks, using a pooled buffer whose size, and the
 * reads themselves, come from a NetworkReader. A caller may attach a request with setRequest
 * before read; it is held weakly and handed to the provider on each read. read keeps the streams
 * and buffer in fields, so that close, called afterwards, can flush and close both streams and
 * return the buffer to the pool.
 */
package com.welvavan.framework.base.http.toolbox.reader;

import com.welvavan.framework.base.http.io.impl.request.ReadableRequest;
import com.welvavan.framework.base.http.toolbox.NetworkReader;
import com.welvavan.framework.base.http.toolbox.SpeedLimitedReader;
import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 带缓存流读取
 */
public class PooledStreamReader implements StreamReader {

    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    /**
     * 默认缓存大小
     */
    private static int sDefaultBufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * 缓存大小
     */
    private int mBufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * 读取速度提供者
     */
    private NetworkReader mBufferSizeProvider;

    /** 缓存字节池子 */
    private final ByteArrayPool mPool;

    /** 缓存字节数组 */
    private byte[] buffer;

    /** 输出流 */
    private StreamWriter mOutput;

    /** 输入流 */
    private InputStream mInputStream;

    /** 请求弱引用 */
    private WeakReference<ReadableRequest> mRequestRef;

    /**
     * 默认为静态缓冲大小
     */
    public PooledStreamReader() {
        // The no-argument form always uses a SpeedLimitedReader, so the buffer size is whatever
        // that provider reports.
        mBufferSizeProvider = new SpeedLimitedReader();
        mBufferSize = mBufferSizeProvider != null ? mBufferSizeProvider.getBufferSize() : sDefaultBufferSize;
        mPool = new ByteArrayPool(mBufferSize);
    }

    /**
     * @param bufferSizeProvider 网络缓存类型提供者
     */
    public PooledStreamReader(NetworkReader bufferSizeProvider) {
        mBufferSizeProvider = bufferSizeProvider;
        mBufferSize = mBufferSizeProvider != null ? mBufferSizeProvider.getBufferSize() : sDefaultBufferSize;
        mPool = new ByteArrayPool(mBufferSize);
    }

    /**
     * 设置请求
     * 
     * @param request 请求
     */
    public void setRequest(ReadableRequest request) {
        // Held weakly so this reader does not keep the request alive; once it is collected, get()
        // yields null and the provider reads with a null request.
        mRequestRef = new WeakReference<>(request);
    }

    /**
     * 带进度的流读取
     * 
     * @param <E> 提供进度监听
     * @throws E expand
     * @throws T expand
     */
    @Override
    public <E extends Throwable, T extends Throwable> void read(InputStream inputStream,
            StreamWriter output, ProgressListener<E, T> listener)
            throws IOException, E, T {
        buffer = mPool.getBuf(mBufferSize);
        mInputStream = inputStream;
        mOutput = output;

        int size;
        // The provider performs the actual read and returns the byte count, or -1 at end of
        // stream, which ends the loop.
        while ((size = mBufferSizeProvider.read(inputStream, buffer,
                mRequestRef != null ? mRequestRef.get() : null)) != -1) {
            output.write(buffer, 0, size);
            if (null != listener) {
                // 步调小，同时调用过程，内容无法保持更新
                listener.onBytesRead(size);
            }
        }

        // Cleared after a full read, so a later read on this reader passes a null request unless
        // setRequest is called again.
        if (null != mRequestRef) {
            mRequestRef.clear();
        }
        if (null != listener) {
            listener.end();
        }
    }

    /**
     * 结束处理
     */
    @Override
    public void close() throws IOException {
        // Flushing before close writes any buffered bytes out. The buffer goes back to the pool
        // only after output is closed, and the input is closed even when that failed.
        try {
            // close uses the streams and buffer stored by read, so it must be called after read.
            mOutput.flush();

            mOutput.close();
        } finally {
            mOutput = null;

            mPool.returnBuf(buffer);

            mInputStream.close();
            mInputStream = null;

            if (null != mRequestRef) {
                mRequestRef.clear();
            }
        }
    }
}
