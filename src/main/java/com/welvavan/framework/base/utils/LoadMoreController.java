/*
 * Shows a loading view and asks a listener for more data when scrolling nears the end of a list.
 * As the list's scroll listener, it checks on each scroll whether the end is within a threshold.
 * If the listener allows it, it adds the loading view to whichever host it was built with (a plain
 * container, a ListView footer or an ExtendableListView footer), marks itself loading and calls
 * onLoadMore. No further load starts until removeLoadMoreView clears that flag. Every scroll event
 * is then passed on to an optional second listener.
 */
package com.welvavan.framework.base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.welvavan.framework.FrameworkResources;
import com.welvavan.framework.base.widget.stagger.ExtendableListView;

public class LoadMoreController implements OnScrollListener {
    private ViewGroup container;
    private ListView listView;
    private ExtendableListView extendableListView;
    private View loadMoreView;

    private OnScrollListener mOnScrollListener;
    private boolean mLastItemVisible;
    /**
     * With the default of 1, the load starts once the last visible position reaches the
     * second-to-last item.
     */
    private int visibleThreshold = 1;
    /**
     * Set only in addLoadMoreView and cleared only in removeLoadMoreView, so the caller must call
     * removeLoadMoreView when a load ends or no further loads will start.
     */
    private boolean isLoading = false;

    /**
     * The container is assigned before inflating because inflateLoadMoreView does nothing while
     * container is null.
     */
    public LoadMoreController(ViewGroup container, int layoutResId) {
        this.container = container;
        inflateLoadMoreView(layoutResId);
    }

    public LoadMoreController(ListView listView) {
        this.listView = listView;
        LayoutInflater inflater = (LayoutInflater) listView.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater.inflate
                (FrameworkResources.LayoutRes.layout_load_more, null);
    }

    public LoadMoreController(ExtendableListView listView) {
        this.extendableListView = listView;
        LayoutInflater inflater = (LayoutInflater) listView.getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        loadMoreView = inflater.inflate(FrameworkResources.LayoutRes.layout_load_more, null);
    }

    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    protected void inflateLoadMoreView(int layoutResId) {
        if (container != null) {
            LayoutInflater inflater = (LayoutInflater) container.getContext()
                    .getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            loadMoreView = inflater.inflate(layoutResId, null);
        }
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Each constructor sets only one host, so only that host's removal runs.
     */
    public void removeLoadMoreView() {
        isLoading = false;

        if (container != null) {
            container.removeView(loadMoreView);
        }

        if (listView != null) {
            listView.removeFooterView(loadMoreView);
        }

        if (extendableListView != null) {
            extendableListView.removeFooterView(loadMoreView);
        }
    }

    protected void addLoadMoreView() {
        isLoading = true;

        if (container != null) {
            container.addView(loadMoreView);
        }

        if (listView != null) {
            listView.addFooterView(loadMoreView);
        }

        if (extendableListView != null) {
            extendableListView.addFooterView(loadMoreView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int
            visibleItemCount, int totalItemCount) {
        // Last item counts as visible once the scroll gets within visibleThreshold items of the end
        mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >=
                totalItemCount -
                    visibleThreshold);

        // For example, with 20 items, firstVisibleItem 15, 4 visible and threshold 1, the check is
        // 19 >= 19, which is true. The totalItemCount > 0 test keeps an empty list from triggering
        // a load.
        if (loadMoreListener != null && mLastItemVisible && !isLoading &&
                loadMoreListener.canLoadMore()) {
            addLoadMoreView();
            loadMoreListener.onLoadMore();
        }

        // This is forwarded whether or not a load started, so the outer listener sees every
        // scroll.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * canLoadMore is asked only when the end is in reach and no load is running, just before
     * onLoadMore.
     */
    public interface LoadMoreListener {
        boolean canLoadMore();

        void onLoadMore();
    }
}
