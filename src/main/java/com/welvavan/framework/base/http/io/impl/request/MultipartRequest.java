/*
 * Uploads named string and file parts as a multipart form with method code 1 and caching turned
 * off, and returns the response body as a string. Parts are gathered in two maps, then copied into
 * the builder when getBodyEntity runs. That call also totals the file sizes and generates the
 * boundary, which getBodyContentType later reads. The request hands out an internal progress
 * listener that keeps a running transferred total and forwards it, with the total file length, to
 * the caller's listener.
 */
package com.welvavan.framework.base.http.io.impl.request;

import com.welvavan.framework.base.http.io.NetworkResponse;
import com.welvavan.framework.base.http.io.Request;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.HttpHeaderParser;
import com.welvavan.framework.base.http.toolbox.HttpLog;
import com.welvavan.framework.base.http.toolbox.entity.ContentType;
import com.welvavan.framework.base.http.toolbox.entity.mime.HttpMultipartMode;
import com.welvavan.framework.base.http.toolbox.entity.mime.MultipartEntityBuilder;
import com.welvavan.framework.base.http.toolbox.entity.mime.content.FileBody;
import com.welvavan.framework.base.http.toolbox.entity.mime.content.StringBody;
import com.welvavan.framework.base.http.toolbox.error.AuthFailureError;
import com.welvavan.framework.base.utils.EmptyUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

public class MultipartRequest extends Request
{
    /**
     * Keyed by part name, so adding a second part with the same name replaces the first.
     */
    private Map<String, StringBody> stringParts = new HashMap<String, StringBody>();
    private Map<String, FileBody> fileParts = new HashMap<String, FileBody>();
    private ContentType contentType;
    /**
     * Set only by getBodyEntity, so the content type reflects the boundary of the last entity
     * built.
     */
    private String boundary;

    MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create();

    /**
     * Grows on each getBodyEntity call by the length of every file part; it is the total passed to
     * the progress listener.
     */
    private long totalFileLength = 0;

    private Response.Listener<String> listener;
    private Response.CompleteListener completeListener;
    private Response.ProgressListener progressListener;
    private Response.ErrorListener errorListener;

    /**
     * Running sum of every transferredLength value reported to the internal listener.
     */
    private long transferredLength = 0;

    public Response.ProgressListener getProgressListener()
    {
        // Returns the internal summing listener, not the one passed to the constructor.
        return internalProgressListener;
    }

    public Response.CompleteListener getCompleteListener() {
        return completeListener;
    }

    public MultipartRequest( String url, Response.Listener<String> listener, Response.ErrorListener errorListener, Response.ProgressListener progressListener, Response.CompleteListener completeListener)
    {
        super(1, url, errorListener);
        // Turns off caching of the upload response.
        setShouldCache(false);
        // UTF-8 octet-stream is set on the builder, while getBodyContentType reports
        // multipart/form-data with the boundary.
        contentType = ContentType.create("application/octet-stream", Charset.forName("UTF-8"));
        multipartBuilder.setContentType(contentType);
        multipartBuilder.setCharset(Charset.forName("UTF-8"));

        this.listener = listener;
        this.progressListener = progressListener;
        this.errorListener = errorListener;
        this.completeListener = completeListener;


    }

    @Override
    public  Response<String> parseNetworkResponse(NetworkResponse response)
    {
        String parsed;
        try
        {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        }
        catch (UnsupportedEncodingException e)
        {
            // Falls back to the platform default charset when the header charset is unsupported.
            parsed = new String(response.data);
        }
        return  Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResult(Object response)
    {
        deliverResponse((String) response);
    }

    public void deliverResponse(String response)
    {
        if (listener != null)
        {
            listener.onResponse(response);
        }
    }

    @Override
    public int compareTo(Object another)
    {
        // Ordering is based only on priority, through the superclass comparison.
        return comparePriority((Request) another);
    }

    @Override
    public int comparePriority(Request request)
    {
        return super.comparePriority(request);
    }

    @Override
    public HttpEntity getPostBodyEntity() throws AuthFailureError
    {
        return getBodyEntity();
    }

    @Override
    public HttpEntity getBodyEntity() throws AuthFailureError
    {
        // Browser-compatible multipart mode is set before the parts are added and the entity is
        // built.
        multipartBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

        for (Map.Entry<String, StringBody> item : stringParts.entrySet())
        {
            multipartBuilder.addPart(item.getKey(), item.getValue());
        }

        for (Map.Entry<String, FileBody> item : fileParts.entrySet())
        {
            FileBody val = item.getValue();
            multipartBuilder.addPart(item.getKey(), val);
            // Reads each file's size from disk at build time, so the total reflects the files as
            // they are when the entity is built.
            totalFileLength += val.getFile().length();
        }

        boundary = MultipartEntityBuilder.generateBoundary();
        // The boundary is stored in the field before the build so that the body and the content
        // type header use the same value.
        multipartBuilder.setBoundary(boundary);
        return multipartBuilder.build();
    }

    // sums the per-file progress into an overall transferred length for the outer listener
    private Response.ProgressListener internalProgressListener = new Response.ProgressListener() {
        @Override
        public void onProgress(String fileName, long fileLength, long transferredLength, float progress) {
            // Each reported value is added to the total. Example: reports of 100 and then 150 give
            // a running total of 250.
            MultipartRequest.this.transferredLength = MultipartRequest.this.transferredLength + transferredLength;
            if (progressListener != null) {
                // Passes on the file name and the per-report progress value, but the file length
                // is replaced with totalFileLength.
                progressListener.onProgress(fileName, totalFileLength, MultipartRequest.this.transferredLength, progress);
            }
        }
    };

    public void addFilePart(String name, FileBody mimeBodyPart)
    {
        // A null or empty name is only logged; a valid name with a null body is silently skipped.
        if (name != null && name.length() > 0)
        {
            if (mimeBodyPart != null)
            {
                fileParts.put(name, mimeBodyPart);
            }
        }
        else
        {
            HttpLog.d("put file body name is invalid");
        }
    }

    public void addStringPart( String name, StringBody mimeBodyPart)
    {
        if (name != null && name.length() > 0)
        {
            if (mimeBodyPart != null)
            {
                stringParts.put(name, mimeBodyPart);
            }
        }
        else
        {
            HttpLog.d("put string body name is invalid");
        }
    }

    @Override
    public String getPostBodyContentType()
    {
        return getBodyContentType();
    }

    @Override
    public String getBodyContentType()
    {
        // Wraps the current boundary field as the boundary parameter of a multipart/form-data
        // type.
        return ContentType.create("multipart/form-data", new BasicNameValuePair("boundary", boundary))
                .toString();
    }

    public void addStringParts(Map<String, String> stringBody)
    {
        // put string params
        if (!EmptyUtils.empty(stringBody))
        {
            Iterator<String> iterator = stringBody.keySet().iterator();
            while (iterator.hasNext())
            {
                String name = iterator.next();
                String val = stringBody.get(name);
                // Every value is wrapped as a StringBody with the multipart form-data content
                // type, so the same name rules as in addStringPart apply.
                addStringPart(name, new StringBody(val, ContentType.MULTIPART_FORM_DATA));
            }

        }
    }

    Map<String, String> headers = new HashMap<String, String>();

}
