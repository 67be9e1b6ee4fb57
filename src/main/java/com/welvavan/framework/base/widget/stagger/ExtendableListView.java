/*
 * A plain ListView subclass: all three constructors pass straight to ListView, so headers, footers
 * and xml inflation behave as they do in ListView.
 */
package com.welvavan.framework.base.widget.stagger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List view that takes header and footer views (LoadMoreController adds its footer here).
 */
public class ExtendableListView extends ListView {

    public ExtendableListView(Context context) {
        super(context);
    }

    public ExtendableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
