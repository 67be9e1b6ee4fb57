/*
 * Collects written bytes like ByteArrayOutputStream, but takes its backing arrays from a
 * ByteArrayPool and hands them back when it grows, is closed or is finalized.
 */
package com.welvavan.framework.base.http.toolbox;

import com.welvavan.framework.base.utils.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

	private static final int DEFAULT_INITIAL_SIZE = 256;

	public PooledByteArrayOutputStream(ByteArrayPool pool) {
		this(pool, DEFAULT_INITIAL_SIZE);
	}

	public PooledByteArrayOutputStream(ByteArrayPool pool, int initialSize) {
		this.pool = pool;
		// Requests at least 256 bytes, so an initialSize of 100 still asks the pool for 256.
		this.buf = this.pool.getBuf(Math.max(initialSize, DEFAULT_INITIAL_SIZE));
	}

	@Override
	public void close() throws IOException {
		this.pool.returnBuf(this.buf);
		this.buf = null;
		super.close();
	}

	@Override
	public void finalize() {
		this.pool.returnBuf(this.buf);
	}

	/**
	 * 判断是否需要扩容，需要时扩容
	 */
	private void expand(int len) {
		if (this.count + len <= this.buf.length) {
			return;
		}

		// Asks for double the need: count 200, len 100 and a 256 buffer need 300, so 600 is
		// requested, the 200 used bytes are copied, and the old array goes back to the pool.
		final byte[] newBuffer = this.pool.getBuf((this.count + len) * 2);
		System.arraycopy(this.buf, 0, newBuffer, 0, this.count);
		this.pool.returnBuf(this.buf);
		this.buf = newBuffer;
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		expand(len);
		super.write(buffer, offset, len);
	}

	@Override
	public synchronized void write(int oneByte) {
		expand(1);
		super.write(oneByte);
	}

	/** The pool that supplies and recycles the buffers. */
	private final ByteArrayPool pool;
}
