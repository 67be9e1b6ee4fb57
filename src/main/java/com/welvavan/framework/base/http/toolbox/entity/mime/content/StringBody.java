/*
 * Holds a text field already encoded, so its length and the bytes written always agree.
 */
package com.welvavan.framework.base.http.toolbox.entity.mime.content;

import com.welvavan.framework.base.http.toolbox.entity.ContentType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A text field part, encoded in the content type's charset (UTF-8 when it names none).
 */
public class StringBody extends AbstractContentBody
{
    private final byte[] content;

    public StringBody(String text, ContentType contentType)
    {
        super(contentType);
        Charset charset = contentType.getCharset() != null ? contentType.getCharset() : Charset.forName("UTF-8");
        // A null text becomes an empty part of length 0; "é" in UTF-8 gives 2 bytes, so the length
        // counts bytes, not characters.
        this.content = (text == null ? "" : text).getBytes(charset);
    }

    @Override
    public String getFilename()
    {
        return null;
    }

    @Override
    public long getContentLength()
    {
        return content.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException
    {
        out.write(content);
    }
}
