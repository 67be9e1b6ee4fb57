package com.welvavan.framework.base.http.toolbox.reader;

/**
 * 进度监听
 */
public interface ProgressListener<T extends Throwable, E extends Throwable> {
    /**
     * 结束
     */
    void end() throws E;

    /**
     * 进度
     * 
     * @param progress 本次读取的字节数
     */
    void onBytesRead(int progress) throws T;
}
