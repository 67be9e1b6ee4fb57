/*
 * Wraps an OutputStream in a buffer and exposes it as a StreamWriter that stream readers can write
 * into.
 */
package com.welvavan.framework.base.http.toolbox.reader;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * 带缓存输出
 */
public class BufferedOutput extends BufferedOutputStream implements StreamWriter {

    public BufferedOutput(OutputStream out) {
        super(out);
    }

    public BufferedOutput(OutputStream out, int size) {
        super(out, size);
    }
}
