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
        return wrapInStatusLayout(mInflater.inflate(parser, root, false), root, root != null);
    }

    @Override
    public View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
        // The delegate never attaches, so the inflated child gets wrapped, and the wrapper is what
        // goes into root.
        return wrapInStatusLayout(mInflater.inflate(parser, root, false), root, attachToRoot);
    }

    @Override
    public View inflate(int resource, ViewGroup root) {
        return wrapInStatusLayout(mInflater.inflate(resource, root, false), root, root != null);
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return wrapInStatusLayout(mInflater.inflate(resource, root, false), root, attachToRoot);
    }

    /**
     * A null result is passed through unwrapped. When attaching, the wrapper is added to root and
     * root is returned, as LayoutInflater does.
     */
    private View wrapInStatusLayout(View originalView, ViewGroup root, boolean attachToRoot) {
        if (originalView == null) {
            return null;
        }
        ViewGroup statusLayout = StatusLayout.wrap(originalView);
        if (attachToRoot && root != null) {
            root.addView(statusLayout);
            return root;
        }
        return statusLayout;
    }
}
