/*
 * Copies an input stream to a StreamWriter while XOR-ing each byte with a fixed one-byte key, and
 * reports each chunk's size to an optional listener. The streams and pooled buffer are kept in
 * fields, so close, called after read, can flush and close the output, return the buffer and close
 * the input.
 */
package com.welvavan.framework.base.http.toolbox.reader;

import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * 异或(^)码读取器
 */
public class XorStreamReader implements StreamReader {
    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    /**
     * 默认缓存大小
     */
    private static int sDefaultBufferSize = DEFAULT_BUFFER_SIZE;

    private final ByteArrayPool mPool = new ByteArrayPool(sDefaultBufferSize);

    /** 缓存字节数组 */
    private byte[] buffer;

    /** 输出流 */
    private StreamWriter mOutput;

    /** 输入流 */
    private InputStream mInputStream;

    private byte mXorKey = 0x68;

    @Override
    public <E extends Throwable, T extends Throwable> void read(InputStream inputStream,
            StreamWriter output, ProgressListener<E, T> listener)
            throws IOException, E, T {
        buffer = mPool.getBuf(DEFAULT_BUFFER_SIZE);
        mInputStream = inputStream;
        mOutput = output;

        int size;
        while ((size = inputStream.read(buffer)) != -1) {
            // A new array per chunk holds the decoded bytes, so the pooled buffer keeps the raw
            // input; only the first size bytes are filled and written.
            byte[] xored = new byte[DEFAULT_BUFFER_SIZE];

            // 异或解码
            for (int i = 0; i < size; i++) {
                // XOR with the same key is its own inverse, so applying it twice gives back the
                // original byte.
                xored[i] = (byte) (buffer[i] ^ mXorKey);
            }

            output.write(xored, 0, size);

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

            mPool.returnBuf(buffer);

            mInputStream.close();
            mInputStream = null;
        }
    }
}
