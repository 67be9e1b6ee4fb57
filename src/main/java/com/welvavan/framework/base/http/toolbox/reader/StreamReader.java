package com.welvavan.framework.base.http.toolbox.reader;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取器
 */
public interface StreamReader extends Closeable {
    /**
     * 读取流至指定位置
     * 
     * @param input 读取
     * @param output 输出
     * @param listener 进度
     * @throws IOException 异常
     */
    <E extends Throwable, T extends Throwable> void read(InputStream input, StreamWriter output,
            ProgressListener<E, T> listener) throws IOException, E, T;
}
