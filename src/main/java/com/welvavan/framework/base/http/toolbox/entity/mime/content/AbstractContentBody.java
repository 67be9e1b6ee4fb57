/*
 * The contract each multipart part fulfils: the entity asks it for a file name to pick the header
 * form, for a length, and for its bytes.
 */
package com.welvavan.framework.base.http.toolbox.entity.mime.content;

import com.welvavan.framework.base.http.toolbox.entity.ContentType;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The body of one multipart part.
 */
public abstract class AbstractContentBody
{
    private final ContentType contentType;

    protected AbstractContentBody(ContentType contentType)
    {
        this.contentType = contentType;
    }

    public ContentType getContentType()
    {
        return contentType;
    }

    /** The file name of the part, or null for a plain field. */
    public abstract String getFilename();

    /**
     * Must equal the number of bytes writeTo writes; a negative value makes the entity's length
     * -1.
     */
    public abstract long getContentLength();

    public abstract void writeTo(OutputStream out) throws IOException;
}
