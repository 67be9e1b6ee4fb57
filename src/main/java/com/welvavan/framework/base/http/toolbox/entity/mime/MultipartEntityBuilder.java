/*
 * Collects named parts and turns them into a multipart/form-data HttpEntity. addPart appends to
 * two parallel lists, and build snapshots them, together with a boundary and charset, into
 * MultipartFormEntity. That entity writes the wire format and computes its exact length from the
 * same part headers. The setters may be called in any order before build, and an entity does not
 * change after it is built.
 */
package com.welvavan.framework.base.http.toolbox.entity.mime;

import com.welvavan.framework.base.http.toolbox.entity.ContentType;
import com.welvavan.framework.base.http.toolbox.entity.mime.content.AbstractContentBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;

/**
 * Builds a multipart/form-data entity from named parts.
 */
public class MultipartEntityBuilder
{
    private static final char[] BOUNDARY_CHARS =
        "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final byte[] CR_LF = { '\r', '\n' };

    private static final byte[] TWO_DASHES = { '-', '-' };

    private ContentType contentType;

    private Charset charset = Charset.forName("UTF-8");

    private HttpMultipartMode mode = HttpMultipartMode.BROWSER_COMPATIBLE;

    private String boundary;

    private final List<String> names = new ArrayList<String>();

    private final List<AbstractContentBody> bodies = new ArrayList<AbstractContentBody>();

    public static MultipartEntityBuilder create()
    {
        return new MultipartEntityBuilder();
    }

    /**
     * A random boundary of 30 to 40 characters.
     */
    public static String generateBoundary()
    {
        StringBuilder buffer = new StringBuilder();
        Random rand = new Random();
        // nextInt(11) returns 0 to 10, so the length is 30 to 40 characters drawn from the
        // 64-character alphabet above.
        int count = rand.nextInt(11) + 30;
        for (int i = 0; i < count; i++)
        {
            buffer.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        return buffer.toString();
    }

    public MultipartEntityBuilder setContentType(ContentType contentType)
    {
        this.contentType = contentType;
        return this;
    }

    /** Charset of the part headers (field and file names). */
    public MultipartEntityBuilder setCharset(Charset charset)
    {
        this.charset = charset;
        return this;
    }

    public MultipartEntityBuilder setMode(HttpMultipartMode mode)
    {
        this.mode = mode;
        return this;
    }

    public MultipartEntityBuilder setBoundary(String boundary)
    {
        this.boundary = boundary;
        return this;
    }

    public MultipartEntityBuilder addPart(String name, AbstractContentBody body)
    {
        // names and bodies stay index-aligned; a repeated name adds a second part instead of
        // replacing the first.
        names.add(name);
        bodies.add(body);
        return this;
    }

    public HttpEntity build()
    {
        // With no boundary set, each build draws a new random one, so two entities from one
        // builder differ.
        String partBoundary = boundary != null ? boundary : generateBoundary();
        // Only the MIME type of a set content type is used; its charset and parameters are
        // dropped, and the boundary parameter is appended.
        String mimeType = contentType != null ? contentType.getMimeType() : "multipart/form-data";
        // Copying the lists keeps later addPart calls from changing an entity already built.
        return new MultipartFormEntity(new ArrayList<String>(names), new ArrayList<AbstractContentBody>(bodies),
            partBoundary, charset, mimeType + "; boundary=" + partBoundary);
    }

    /**
     * The built entity; repeatable, with a known length.
     */
    private static class MultipartFormEntity extends AbstractHttpEntity
    {
        private final List<String> names;
        private final List<AbstractContentBody> bodies;
        private final String boundary;
        private final Charset charset;

        MultipartFormEntity(List<String> names, List<AbstractContentBody> bodies, String boundary, Charset charset,
            String contentType)
        {
            this.names = names;
            this.bodies = bodies;
            this.boundary = boundary;
            this.charset = charset;
            setContentType(contentType);
        }

        private byte[] partHeader(int index)
        {
            AbstractContentBody body = bodies.get(index);
            StringBuilder header = new StringBuilder();
            // The field name goes between quotes as given, and the whole header is then encoded
            // with the builder's charset.
            header.append("Content-Disposition: form-data; name=\"").append(names.get(index)).append('"');
            if (body.getFilename() != null)
            {
                header.append("; filename=\"").append(body.getFilename()).append('"');
                header.append("\r\nContent-Type: ").append(body.getContentType().toString());
            }
            header.append("\r\n\r\n");
            return header.toString().getBytes(charset);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException
        {
            byte[] boundaryBytes = boundary.getBytes(charset);
            for (int i = 0; i < bodies.size(); i++)
            {
                out.write(TWO_DASHES);
                out.write(boundaryBytes);
                out.write(CR_LF);
                // Each part is --boundary CRLF, then the part header ending in a blank line, the
                // body and a CRLF; the final boundary gets a trailing -- to close the body.
                out.write(partHeader(i));
                bodies.get(i).writeTo(out);
                out.write(CR_LF);
            }
            out.write(TWO_DASHES);
            out.write(boundaryBytes);
            out.write(TWO_DASHES);
            out.write(CR_LF);
            out.flush();
        }

        @Override
        public long getContentLength()
        {
            long length = 0;
            int boundaryLength = boundary.getBytes(charset).length;
            for (int i = 0; i < bodies.size(); i++)
            {
                long bodyLength = bodies.get(i).getContentLength();
                if (bodyLength < 0)
                {
                    // One part of unknown length makes the whole length unknown.
                    return -1;
                }
                // Must mirror writeTo byte for byte. Example: boundary B and one field a = hi give
                // 5 + 44 header bytes + 2 + 2 = 53 for the part and 7 for the closing --B--CRLF,
                // so 60 in all.
                length += 2 + boundaryLength + 2 + partHeader(i).length + bodyLength + 2;
            }
            return length + 2 + boundaryLength + 2 + 2;
        }

        @Override
        public boolean isRepeatable()
        {
            // Repeatable because writeTo can run again: string parts keep their bytes, and file
            // parts reopen their file.
            return true;
        }

        @Override
        public boolean isStreaming()
        {
            return false;
        }

        @Override
        public InputStream getContent() throws IOException
        {
            // Builds the whole body in memory, so large file parts cost their full size here.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeTo(out);
            return new java.io.ByteArrayInputStream(out.toByteArray());
        }
    }
}
