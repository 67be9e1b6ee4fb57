package com.welvavan.framework.base.http.toolbox.reader;

import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * 直接读取器
 */
public class DirectStreamReader implements StreamReader {
    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    /**
     * 默认缓存大小
     */
    private static int sDefaultBufferSize = DEFAULT_BUFFER_SIZE;

    /** 缓存字节池子 */
    private final ByteArrayPool mPool = new ByteArrayPool(sDefaultBufferSize);

    /** 缓存字节数组 */
    private byte[] buffer;

    /** 输出流 */
    private StreamWriter mOutput;

    /** 输入流 */
    private InputStream mInputStream;

    /**
     * 带进度读取
     */
    @Override
    public <E extends Throwable, T extends Throwable> void read(InputStream inputStream, StreamWriter output,
            ProgressListener<E, T> listener) throws IOException, E, T {
        // The buffer comes from the pool and goes back in close(), so read must always be followed
        // by close.
        buffer = mPool.getBuf(DEFAULT_BUFFER_SIZE);
        mInputStream = inputStream;
        mOutput = output;

        int size;
        // Only -1 ends the loop. A read of 0 bytes is written and reported as zero progress.
        while ((size = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, size);

            if (null != listener) {
                // 步调小，同时调用过程，内容无法保持更新
                listener.onBytesRead(size);
            }
        }

        if (null != listener) {
            listener.end();
        }
    }

    @Override
    public void close() throws IOException {
        try {
            mOutput.flush();

            mOutput.close();
        } finally {
            mOutput = null;

            // The buffer is returned after output is closed, so no further writes use it. The
            // input is closed even when flushing or closing the output failed.
            mPool.returnBuf(buffer);

            mInputStream.close();
            mInputStream = null;
        }
    }

}
