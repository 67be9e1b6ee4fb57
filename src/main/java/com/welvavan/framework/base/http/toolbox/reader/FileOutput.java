/*
 * Exposes a FileOutputStream as a StreamWriter, so stream readers can write straight into a file;
 * each constructor passes its arguments unchanged to the superclass.
 */
package com.welvavan.framework.base.http.toolbox.reader;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件输出
 */
public class FileOutput extends FileOutputStream implements StreamWriter {

    /**
     * With append true, writes go after the existing contents of the file instead of replacing
     * them.
     */
    public FileOutput(File file, boolean append) throws FileNotFoundException {
        super(file, append);
    }

    public FileOutput(File file) throws FileNotFoundException {
        super(file);
    }

    public FileOutput(String file, boolean append) throws FileNotFoundException {
        super(file, append);
    }

    public FileOutput(String file) throws FileNotFoundException {
        super(file);
    }

    public FileOutput(FileDescriptor fd) {
        super(fd);
    }

    @Override
    public void flush() throws IOException {
        super.flush();
    }
}
