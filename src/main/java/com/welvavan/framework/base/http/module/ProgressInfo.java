/*
 * Holds a snapshot of a transfer: the total content length, the bytes done so far and the speed,
 * all as public fields that toString prints on one line.
 */
package com.welvavan.framework.base.http.module;

// 进度信息
public class ProgressInfo {

	public long length; // 内容总长度

	public long progress; // 已经进行长度

	public float speed; // 下载速度

	public ProgressInfo(long length, long progress, float speed) {
		this.length = length;
		this.progress = progress;
		this.speed = speed;
	}

	@Override
	public String toString() {
		return "ProgressInfo{" + "length=" + length + ", progress=" + progress + ", speed=" + speed + "}";
	}
}
