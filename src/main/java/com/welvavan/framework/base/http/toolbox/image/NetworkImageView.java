/*
 * Binds an ImageView to one remote url at a time. setImageUrl cancels the pending container,
 * stores the new url and asks the loader, whose callback applies a bitmap only if it still belongs
 * to the stored url. Detaching from the window cancels the pending load too.
 */
package com.welvavan.framework.base.http.toolbox.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welvavan.framework.base.http.toolbox.error.VolleyError;

/**
 * An ImageView that shows the picture at a url, loaded through an {@link ImageLoader}. Setting a
 * new url cancels the load of the previous one.
 */
public class NetworkImageView extends ImageView
{
    private String url;

    private ImageLoader.ImageContainer imageContainer;

    public NetworkImageView(Context context)
    {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called on the main thread. An empty url clears the picture.
     */
    public void setImageUrl(String url, ImageLoader imageLoader)
    {
        // The url is stored before get is called, so a response delivered immediately from within
        // get already matches it.
        this.url = url;
        if (imageContainer != null)
        {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        if (TextUtils.isEmpty(url))
        {
            setImageBitmap(null);
            return;
        }
        imageContainer = imageLoader.get(url, new ImageLoader.ImageListener()
        {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
            {
                // The url check drops late answers for an earlier url, and a null bitmap leaves
                // the current picture in place.
                if (response.getBitmap() != null && response.getRequestUrl().equals(NetworkImageView.this.url))
                {
                    setImageBitmap(response.getBitmap());
                }
            }

            // Errors are ignored, leaving whatever picture is already shown.
            @Override
            public void onErrorResponse(VolleyError error)
            {
            }
        });
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (imageContainer != null)
        {
            imageContainer.cancelRequest();
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }
}
