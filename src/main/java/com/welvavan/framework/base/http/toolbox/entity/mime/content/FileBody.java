/*
 * Streams a file from disk as one multipart part, reading its length and contents only when the
 * entity asks for them.
 */
package com.welvavan.framework.base.http.toolbox.entity.mime.content;

import com.welvavan.framework.base.http.toolbox.entity.ContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A file part, sent as application/octet-stream under the file's own name.
 */
public class FileBody extends AbstractContentBody
{
    private final File file;

    public FileBody(File file)
    {
        // The cast picks the Charset factory; a bare null would match both create overloads.
        super(ContentType.create("application/octet-stream", (Charset) null));
        this.file = file;
    }

    public File getFile()
    {
        return file;
    }

    @Override
    public String getFilename()
    {
        return file.getName();
    }

    @Override
    public long getContentLength()
    {
        // Read at call time, so a file that changes between this call and writeTo yields a
        // different byte count.
        return file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException
    {
        // A fresh stream on every call lets the entity write the part more than once; finally
        // closes it even when writing fails.
        InputStream in = new FileInputStream(file);
        try
        {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, count);
            }
        }
        finally
        {
            in.close();
        }
    }
}
