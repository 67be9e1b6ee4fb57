/*
 * Common write surface for reader output; the java.io stream subclasses here satisfy it through
 * their inherited methods.
 */
package com.welvavan.framework.base.http.toolbox.reader;

import java.io.IOException;

/**
 * 流写入器
 */
public interface StreamWriter {
    void close() throws IOException;

    void flush() throws IOException;

    void write(int oneByte) throws IOException;

    void write(byte[] buffer) throws IOException;

    void write(byte[] buffer, int offset, int count) throws IOException;
}
