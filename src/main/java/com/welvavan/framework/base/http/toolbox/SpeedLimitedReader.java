/*
 * Reads from a response stream and, when limiting is on, pauses after reads whose request exceeds
 * a speed limit. It also picks the socket buffer size set on an HTTP client. isLimitEnabled
 * returns false, so reads pass straight through and the buffer stays at 8192.
 */
package com.welvavan.framework.base.http.toolbox;

import com.welvavan.framework.base.http.io.impl.request.ReadableRequest;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class SpeedLimitedReader implements NetworkReader<ReadableRequest> {

	public static final int DEFAULT_BUFFER_SIZE = 8192;

	public static final long SLEEP_MS = 500L;// 每次睡眠时间

	/** 统计速度的时间窗口 */
	private static final long WINDOW_MS = 1000;

	/** 下载速度限制 */
	private static final int SPEED_LIMIT = 200;

	/** 默认的socket buffer */
	private int bufferSize = DEFAULT_BUFFER_SIZE;

	@Override
	public int read(InputStream inputStream, byte[] buffer, ReadableRequest request) throws IOException {
		int count;
		if (!isLimitEnabled() || request == null) {
			count = inputStream.read(buffer);
		} else {
			count = inputStream.read(buffer);
			try {
				// 大于网络限制，睡眠
				if (request.hasElapsed(WINDOW_MS) && request.getSpeed() > SPEED_LIMIT) {
					HttpLogger.log("limiter limit network download");
					Thread.sleep(SLEEP_MS);
				}
			} catch (InterruptedException e) {
				HttpLogger.logError("limiter read error", e);
			}
		}

		return count;
	}

	@Override
	public boolean isLimitEnabled() {
		return false;
	}

	/**
	 * 设置socket buffer
	 */
	public void setBufferSize(DefaultHttpClient client, int bufferSize) {
		// A requested size is kept only when limiting is enabled; otherwise 8192 is used.
		if (isLimitEnabled()) {
			this.bufferSize = bufferSize;
		} else {
			this.bufferSize = DEFAULT_BUFFER_SIZE;
		}

		HttpConnectionParams.setSocketBufferSize(client.getParams(), this.bufferSize);
	}

	/**
	 * 返回socket buffer
	 */
	public int getSocketBufferSize() {
		return bufferSize;
	}

	@Override
	public int getBufferSize() {
		return bufferSize;
	}
}
