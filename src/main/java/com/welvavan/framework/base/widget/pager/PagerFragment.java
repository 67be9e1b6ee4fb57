/*
 * Delivers page-selection notices to a fragment and holds back any that arrive before its view
 * exists. dispatchSelected calls onSelected at once when a view exists; otherwise it keeps the
 * position. onActivityCreated then passes the kept position to onSelected.
 */
package com.welvavan.framework.base.widget.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A page of a PagerSelectedAdapter. onSelected is called each time the page becomes the pager's
 * selected page; a page selected before its view exists is told once its activity is created.
 */
public class PagerFragment extends Fragment {
    /**
     * -1 means nothing is pending. Only the latest early selection is kept, because a second early
     * call overwrites the first.
     */
    private int pendingSelectedPosition = -1;

    public PagerFragment() {
    }

    /**
     * This page became the selected page at position.
     */
    public void onSelected(int position) {
    }

    void dispatchSelected(int position) {
        if (getView() != null) {
            onSelected(position);
        } else {
            pendingSelectedPosition = position;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingSelectedPosition >= 0) {
            int position = pendingSelectedPosition;
            // Cleared before the callback, so this kept selection is delivered once only.
            pendingSelectedPosition = -1;
            onSelected(position);
        }
    }
}
