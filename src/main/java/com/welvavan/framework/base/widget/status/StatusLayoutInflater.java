package com.welvavan.framework.base.widget.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;

/**
 * Inflates through a delegate and wraps each resulting view in a StatusLayout.
 */
public class StatusLayoutInflater extends LayoutInflater {
    private LayoutInflater mInflater;

    protected StatusLayoutInflater(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        return null;
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root) {
        return wrapInStatusLayout(mInflater.inflate(parser, root));
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        // When attachToRoot is true the delegate returns root, so root gets wrapped, not the
        // inflated child.
        return wrapInStatusLayout(mInflater.inflate(parser, root, attachToRoot));
    }

    @Override
    public View inflate(int resource, ViewGroup root) {
        return wrapInStatusLayout(mInflater.inflate(resource, root));
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return wrapInStatusLayout(mInflater.inflate(resource, root, attachToRoot));
    }

    /**
     * A null result is passed through unwrapped.
     */
    private ViewGroup wrapInStatusLayout(View originalView) {
        if (originalView == null) {
            return null;
        }
        return StatusLayout.wrap(originalView);
    }
}
