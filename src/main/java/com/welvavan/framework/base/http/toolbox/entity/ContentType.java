/*
 * An immutable MIME type whose toString produces the Content-Type header value; the two factories
 * choose between a charset and a list of parameters, never both.
 */
package com.welvavan.framework.base.http.toolbox.entity;

import java.nio.charset.Charset;

import org.apache.http.NameValuePair;

/**
 * A MIME type with either a charset or other parameters; {@link #toString()} is the header value.
 */
public final class ContentType
{
    public static final ContentType MULTIPART_FORM_DATA = create("multipart/form-data", Charset.forName("UTF-8"));

    private final String mimeType;

    private final Charset charset;

    private final NameValuePair[] params;

    private ContentType(String mimeType, Charset charset, NameValuePair[] params)
    {
        this.mimeType = mimeType;
        this.charset = charset;
        this.params = params;
    }

    public static ContentType create(String mimeType, Charset charset)
    {
        return new ContentType(mimeType, charset, null);
    }

    /**
     * Leaves charset null, so getCharset returns null for types made this way.
     */
    public static ContentType create(String mimeType, NameValuePair... params)
    {
        return new ContentType(mimeType, null, params);
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public Charset getCharset()
    {
        return charset;
    }

    @Override
    public String toString()
    {
        StringBuilder value = new StringBuilder(mimeType);
        // Parameters take priority over the charset: MULTIPART_FORM_DATA prints as
        // multipart/form-data; charset=UTF-8, while a type made with a null charset prints only
        // the MIME type.
        if (params != null)
        {
            for (NameValuePair param : params)
            {
                value.append("; ").append(param.getName()).append('=').append(param.getValue());
            }
        }
        else if (charset != null)
        {
            value.append("; charset=").append(charset.name());
        }
        return value.toString();
    }
}
