/*
 * Shows a paged list of shared posts, with pull-to-refresh and load-more on scroll. Every request
 * goes through requestShareHistory with an offset and a page size of 20. Each response arrives in
 * the handler for message 1539, which is registered in onCreate and removed in onDestroy. The last
 * response, kept in shareListResp, is the state shared by that handler, the load-more callback and
 * saved state: it holds the shown items, the next offset and the more flag. Separate no-network,
 * loading, empty and error layouts are shown or hidden around the list.
 */
package com.welvavan.go.ui.share;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.share.ShareList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.toolbox.LoadMoreScrollListener;
import com.welvavan.go.ui.adapter.ShareGloryAdapter;

public class ShareFragment extends PagerFragment implements View.OnClickListener {
    private static final String RESOURCE_DATA_KEY = "RESOURCE_DATA";
    private static final String TAG = "ShareFragment";
    /**
     * The number of items asked for in every request, and also the bound the handler uses to tell
     * an appended page from a replacing one.
     */
    private static final int PAGE_SIZE = 20;

    private Activity activity;

    // Resource
    private ShareList shareListResp;

    // view
    private TitleBar titleBar;
    private PullToRefreshListView listView;
    private ShareGloryAdapter adapter;
    private LoadMoreScrollListener endlessScrollHelper;
    private LinearLayout noNetworkLayout;
    private LinearLayout emptyLayout;
    private LinearLayout loadingLayout;
    private Button snatchButton;

    private LinearLayout loadErrorLayout;
    private Button reloadButton;
    private Button retryButton;

    private TextView bottomNoticeView;

    public static ShareFragment newInstance() {
        return new ShareFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventNotifyCenter.add(RequestCodes.class, shareListCallback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_share_glory, container, false);
        activity = getActivity();

        initTitleBar(root);
        initViews(root);

        // A fresh view asks for the first page. A restored view re-shows the saved list without a
        // request, and a null saved list leaves the views in their layout state.
        if (savedInstanceState == null) {
            loadData();
        } else {
            shareListResp = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
            if (shareListResp != null) {
                adapter.setShares(shareListResp.items, true);
                bottomNoticeView.setVisibility(View.VISIBLE);
            }
        }
        return root;
    }

    private void initTitleBar(View root) {
        titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        TextView textView  = new TextView(this.getActivity());
        textView.setText("晒单分享");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(18);
        titleBar.setCenterView(textView);
    }

    private void initViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.share_glory_listview);

        // The footer is hidden until a response with items has been shown.
        bottomNoticeView = (TextView) LayoutInflater.from(activity).inflate(R.layout.include_bottom_notice, null);
        bottomNoticeView.setVisibility(View.GONE);
        listView.getRefreshableView().addFooterView(bottomNoticeView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always asks from offset 0, so the response replaces the list in the
                // handler.
                ShopHttpModule.getInstance().requestShareHistory(0, PAGE_SIZE);
            }
        });

        adapter = new ShareGloryAdapter(activity);
        listView.setAdapter(adapter);
        endlessScrollHelper = new LoadMoreScrollListener(listView.getRefreshableView());
        endlessScrollHelper.setCallback(new LoadMoreScrollListener.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // The next request continues from the start of the last response, or from 0 if
                // nothing has arrived yet.
                int start = shareListResp == null ? 0 : shareListResp.start;
                ShopHttpModule.getInstance().requestShareHistory(start, PAGE_SIZE);
            }

            @Override
            public boolean hasMore() {
                boolean hasMore = false;
                // Before any response there is nothing to page, so the helper is reset and
                // load-more is refused.
                if (shareListResp == null) {
                    endlessScrollHelper.reset();
                    hasMore = false;
                } else {
                    hasMore = (shareListResp.more > 0);
                }
                return hasMore;
            }
        });
        listView.setOnScrollListener(endlessScrollHelper);

        noNetworkLayout = (LinearLayout) view.findViewById(R.id.no_network_layout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        emptyLayout = (LinearLayout) view.findViewById(R.id.no_share_record_layout);
        reloadButton = (Button) view.findViewById(R.id.btn_reload);
        reloadButton.setOnClickListener(this);

        loadErrorLayout = (LinearLayout) view.findViewById(R.id.load_error_layout);
        retryButton = (Button) view.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(this);

        snatchButton = (Button) view.findViewById(R.id.btn_snatch);
        snatchButton.setOnClickListener(this);
    }

    private void loadData() {
        // Without a network only the no-network layout is shown and no request is sent. Otherwise
        // the loading layout and the list are shown and the first page is requested.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            loadErrorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else {
            noNetworkLayout.setVisibility(View.GONE);
            loadErrorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            ShopHttpModule.getInstance().requestShareHistory(0, PAGE_SIZE);
        }

    }

    private void showLoadError() {
        loadErrorLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reload || id == R.id.btn_retry) {
            loadData();
        } else if (id == R.id.btn_snatch) {
            // Posts event 1280 with argument 0 to RequestCodes listeners; the fragment does
            // nothing else here.
            EventNotifyCenter.notifyEvent(RequestCodes.class, 1280, 0);
        }
    }

    // callback for share list
    private CallbackHandler shareListCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1539)
        public void onReceiveAllShare(boolean success, ShareList share, String message, int requestStart) {
            Logger.debug(TAG, "ShareListResp = " + share);
            loadingLayout.setVisibility(View.GONE);
            if (success) {
                // The helper is reset on every success so the next scroll to the end can trigger
                // another load.
                endlessScrollHelper.reset();
                // load more
                if (share.start > PAGE_SIZE) {
                    shareListResp.start = share.start;
                    shareListResp.more = share.more;
                    shareListResp.items.addAll(share.items);
                } else {
                    listView.onRefreshComplete();
                    shareListResp = share;
                    // An empty first page shows the empty layout and returns before the adapter
                    // update, so the footer stays hidden.
                    if (StringUtils.empty(shareListResp.items)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        return;
                    }
                }
                // refresh
                adapter.setShares(shareListResp.items, true);
                bottomNoticeView.setVisibility(View.VISIBLE);
            } else {
                // A requestStart of 0 while no pull is running replaces the list with the error
                // layout. Any other value only shows the load-more error, keeping the list.
                if (requestStart == 0) {
                    if (!listView.isRefreshing()) {
                        showLoadError();
                    }
                } else {
                    endlessScrollHelper.showError();
                }
                // The pull indicator is stopped in both failure cases.
                listView.onRefreshComplete();
                // The no-network toast is added on top of the error shown above, when the failure
                // comes with no connection.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after onCreateView, so a resume before that skips the refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the kept response lets onCreateView restore the list without a new request.
        outState.putParcelable(RESOURCE_DATA_KEY, shareListResp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(shareListCallback);
    }
}
