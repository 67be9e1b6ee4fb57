/*
 * Reads a chunk from a network stream into a buffer for a given request, and reports whether rate
 * limiting is on and what buffer size to use.
 */
package com.welvavan.framework.base.http.toolbox;

import com.welvavan.framework.base.http.io.Request;

import java.io.IOException;
import java.io.InputStream;

// 从网络流读取数据
public interface NetworkReader<T extends Request> {
	public abstract int read(InputStream inputStream, byte[] buffer, T request) throws IOException;

	public abstract boolean isLimitEnabled();

	public abstract int getBufferSize();
}
