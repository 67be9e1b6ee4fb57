/*
 * Watches list scrolling and asks a LoadMoreCallback for the next page once the last items come
 * into view, showing a loading or error indicator in the meantime. The constructor picks one of
 * three indicator forms: a footer on a ListView, a view added to a parent ViewGroup, or an
 * existing view that is toggled visible. The loading and loadFailed flags stop a second request
 * from starting until the caller ends the current one with reset or showError. A tap on the error
 * view retries, and scroll events are also forwarded to an optional second listener.
 */
package com.welvavan.go.toolbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welvavan.go.R;

public class LoadMoreScrollListener implements AbsListView.OnScrollListener
{

    private LoadMoreCallback callback;
    private AbsListView.OnScrollListener mOnScrollListener;
    private ListView listView;
    private ViewGroup parentView;
    private View loadMoreView;//加载更多布局loadingview
    private View loadingView;
    private View errorView;//加载失败
    /**
     * loading is set by showLoading and cleared only by reset or showError, so the caller must
     * call one of them after each onLoadMore before another page can be requested.
     */
    private boolean loading = false;
    private boolean loadFailed = false;
    private boolean mLastItemVisible;
    private int threshold = 1;//默认提前1个item就触发加载更多

    public LoadMoreScrollListener(View loadingView)
    {
        this.loadingView = loadingView;
    }

    public LoadMoreScrollListener(ViewGroup parentView, int loadMoreLayoutId)
    {
        this.parentView = parentView;
        inflateLoadMoreView(loadMoreLayoutId);
    }

    public LoadMoreScrollListener(ListView listView)
    {
        this.listView = listView;
        LayoutInflater inflater = (LayoutInflater) listView.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both views are inflated with no parent, so they are attached only when shown as footers.
        this.loadMoreView = inflater.inflate(R.layout.layout_load_more, null);
        this.errorView = inflater.inflate(R.layout.layout_load_error, null);
        this.errorView.setOnClickListener(retryListener);
    }

    public void setCallback(LoadMoreCallback callback)
    {
        this.callback = callback;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        this.mOnScrollListener = listener;
    }

    protected void inflateLoadMoreView(int loadMoreLayoutId)
    {
        if (parentView != null)
        {
            LayoutInflater inflater = (LayoutInflater) parentView.getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.loadMoreView = inflater.inflate(loadMoreLayoutId, null);
            this.errorView = inflater.inflate(R.layout.layout_load_error, null);
            this.errorView.setOnClickListener(retryListener);
        }
    }

    public void setThreshold(int threshold)
    {
        this.threshold = threshold;
    }

    /**
     * 重置状态，移除加载提示
     */
    public void reset()
    {
        loading = false;
        loadFailed = false;

        if (parentView != null)
        {
            parentView.removeView(loadMoreView);
            parentView.removeView(errorView);
        }
        if (listView != null)
        {
            listView.removeFooterView(loadMoreView);
            listView.removeFooterView(errorView);
        }

        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载失败提示
     */
    public void showError()
    {
        // On a ListView whose adapter has no items, the error footer is not shown and the flags
        // are left as they were.
        if (listView != null)
        {
            if (listView.getAdapter() != null)
            {
                if (listView.getAdapter().getCount() == 0)
                {
                    return;
                }
            }
        }

        loadFailed = true;
        loading = false;

        if (parentView != null)
        {
            // Both views are removed before the error view is added, so it appears only once even
            // if showError is called repeatedly.
            parentView.removeView(loadMoreView);
            parentView.removeView(errorView);
            parentView.addView(errorView);
        }

        if (listView != null)
        {
            listView.removeFooterView(loadMoreView);
            listView.removeFooterView(errorView);
            listView.addFooterView(errorView);
        }

        // This mode has no retry view, so the loading view is simply hidden.
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示加载状态
     */
    protected void showLoading()
    {
        loading = true;
        loadFailed = false;

        if (parentView != null)
        {
            parentView.addView(loadMoreView);
            parentView.removeView(errorView);
        }

        if (listView != null)
        {
            listView.addFooterView(loadMoreView);
            listView.removeFooterView(errorView);
        }

        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener retryListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // justFail records whether the tap followed a failure; in that case the retry skips
            // the hasMore check, because the failed page still has to be loaded. The retry also
            // needs the last item to have been visible at the most recent scroll event and no load
            // to be in progress.
            boolean justFail = loadFailed;
            loadFailed = false;

            if (parentView != null)
            {
                parentView.removeView(errorView);
            }
            if (listView != null)
            {
                listView.removeFooterView(errorView);
            }
            if (loadingView != null)
            {
                loadingView.setVisibility(View.GONE);
            }

            if (callback != null && mLastItemVisible && !loading && !loadFailed)
            {
                if (justFail || callback.hasMore())
                {
                    showLoading();
                    callback.onLoadMore();
                }
            }
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount)
    {
        // With threshold 1, 20 items and 5 visible from position 14, the check is 14 + 5 = 19 >=
        // 19, so the load starts one item before the true end. An empty list never triggers a
        // load.
        mLastItemVisible = (totalItemCount > 0) &&
                (firstVisibleItem + visibleItemCount >= totalItemCount - threshold);

        if (callback != null && mLastItemVisible && !loading && !loadFailed)
        {
            // hasMore is asked only after every guard passes, and once it returns false no
            // indicator is shown.
            if (callback.hasMore())
            {
                showLoading();
                callback.onLoadMore();
            }
        }

        if (mOnScrollListener != null)
        {
            mOnScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (mOnScrollListener != null)
        {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public interface LoadMoreCallback
    {
        void onLoadMore();

        boolean hasMore();
    }

}
