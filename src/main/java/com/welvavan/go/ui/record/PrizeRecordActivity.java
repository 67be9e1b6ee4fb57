/*
 * Lists prize records in a pull-to-refresh list, PAGE_SIZE items per request. Every request goes
 * through ShopHttpModule, and replies arrive at callbackHandler message 514. That handler either
 * replaces recordData with a first page or appends a later page to it, then hands all items to the
 * adapter. Message 775, sent after a receipt is confirmed, reloads page one. The load-more scroll
 * helper reads recordData.start and recordData.more to fetch further pages. recordData is saved as
 * a parcelable so a recreated screen shows it without a new request.
 */
package com.welvavan.go.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.status.StatusBaseActivty;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.record.BuyRecordList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.toolbox.LoadMoreScrollListener;
import com.welvavan.go.ui.adapter.PrizeRecordAdapter;

public class PrizeRecordActivity extends StatusBaseActivty implements View.OnClickListener {
    private final static String TAG = "PrizeRecordActivity";
    /**
     * Page size for every request, also used by the reply handler to tell later pages from the
     * first.
     */
    private final static int PAGE_SIZE = 20;
    private static final String RESOURCE_DATA_KEY = "RESOURCE_DATA";
    private Activity activity;
    private TitleBar titleBar;
    private PullToRefreshListView recordListView;
    private TextView bottomNotice;
    private Button snatchButton;
    /**
     * Null until the first successful reply or a restored state. It holds the accumulated items
     * together with the server's start and more values for the next page.
     */
    private BuyRecordList recordData;
    private PrizeRecordAdapter adapter;
    private LinearLayout emptyLayout;
    private LoadMoreScrollListener loadMoreHelper;
    /**
     * Returned through getRetryListener so the base activity can reload the list from its status
     * view.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadRecords();
        }
    };
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 775)
        public void onConfirmReceipt(boolean isSuccess, String msg) {
            // Closes the dialog the adapter opened for the receipt action, whether or not it
            // succeeded.
            adapter.dismissDialog();
            if (isSuccess) {
                // After a receipt is confirmed, shows the refresh spinner and fetches the first
                // page again (setRefreshing does not call the refresh listener).
                recordListView.setRefreshing(true);
                ShopHttpModule.getInstance().requestPrizeRecordList(0, PAGE_SIZE);
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 514)
        public void onReceivePrizeRecord(boolean isSuccess, BuyRecordList prizeRecordResp,
                                          String msg, int requestStart) {
            Logger.debug(TAG, "PrizeRecordRespInfo = " + prizeRecordResp);
            clearStatus();
            if (isSuccess) {
                // Reset on every successful reply so the scroll helper can trigger the next load.
                loadMoreHelper.reset();
                // A reply whose start exceeds PAGE_SIZE is appended as a later page; any other
                // reply replaces recordData. For example, a start of 20 replaces the list, while a
                // start of 40 is appended.
                if (prizeRecordResp.start > PAGE_SIZE) {
                    recordData.start = prizeRecordResp.start;
                    recordData.more = prizeRecordResp.more;
                    recordData.items.addAll(prizeRecordResp.items);
                } else {
                    recordListView.onRefreshComplete();
                    recordData = prizeRecordResp;
                    // An empty first page shows the empty layout and returns before the adapter
                    // and the footer notice are updated.
                    if (EmptyUtils.empty(prizeRecordResp.items)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    emptyLayout.setVisibility(View.GONE);
                }
                // Passes the full accumulated list, not just the newest page.
                adapter.setRecords(recordData.items, true);
                bottomNotice.setVisibility(View.VISIBLE);
            } else {
                // requestStart 0 is a first-page failure. Any other value is a load-more failure,
                // shown by the scroll helper.
                if (requestStart == 0) {
                    // During a pull refresh the spinner is left to onRefreshComplete; otherwise
                    // showContent clears the status state and hides the empty layout.
                    if (!recordListView.isRefreshing()) {
                        showContent();
                    }
                } else {
                    loadMoreHelper.showError();
                }
                recordListView.onRefreshComplete();
                // Adds a no-network toast on failure when the device reports no connection.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_record);
        setTargetViewId(R.id.prize_record_listview);
        // Registered before loadRecords sends the first request.
        EventNotifyCenter.add(RequestCodes.class, callbackHandler);
        activity = this;
        initTitleBar();
        initViews();
        // A fresh start loads page one, while a recreated activity shows the saved records without
        // contacting the server.
        if (savedInstanceState == null) {
            loadRecords();
        } else {
            recordData = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
            if (recordData != null) {
                adapter.setRecords(recordData.items, true);
                bottomNotice.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView titleView = (TextView) titleBar.findViewById(R.id.header_title);
        titleView.setText("中奖纪录");
        titleView.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView backImage = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImage.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) backImage.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        recordListView = (PullToRefreshListView) findViewById(R.id.prize_record_listview);
        // The footer notice stays hidden until records are first shown.
        bottomNotice = (TextView) LayoutInflater.from(activity).inflate(
                R.layout.include_bottom_notice, null);
        bottomNotice.setVisibility(View.GONE);
        recordListView.getRefreshableView().addFooterView(bottomNotice);
        // A pull-down always requests the list again from start 0.
        recordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ShopHttpModule.getInstance().requestPrizeRecordList(0, PAGE_SIZE);
            }
        });
        adapter = new PrizeRecordAdapter(activity);
        recordListView.setAdapter(adapter);
        loadMoreHelper = new LoadMoreScrollListener(recordListView.getRefreshableView());
        loadMoreHelper.setCallback(new LoadMoreScrollListener.LoadMoreCallback() {
            @Override
            public void onLoadMore() {
                // The next page begins at the start value from the last reply, or 0 if there is no
                // data.
                int start = recordData == null ? 0 : recordData.start;
                ShopHttpModule.getInstance().requestPrizeRecordList(start, PAGE_SIZE);
            }

            @Override
            public boolean hasMore() {
                boolean hasMore;
                // With no data it resets the helper and reports that there is nothing more to
                // load.
                if (recordData == null) {
                    loadMoreHelper.reset();
                    hasMore = false;
                } else {
                    // A more value greater than 0 means the server has further pages.
                    hasMore = recordData.more > 0;
                }
                return hasMore;
            }
        });
        recordListView.setOnScrollListener(loadMoreHelper);
        emptyLayout = (LinearLayout) findViewById(R.id.no_prize_record_layout);
        snatchButton = (Button) findViewById(R.id.btn_snatch);
        snatchButton.setOnClickListener(this);
    }

    /**
     * Without a network it shows the base no-network state and hides the empty layout; otherwise
     * it shows the loading state and requests page one.
     */
    private void loadRecords() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showNoNetwork();
            emptyLayout.setVisibility(View.GONE);
        } else {
            showLoading();
            ShopHttpModule.getInstance().requestPrizeRecordList(0, PAGE_SIZE);
        }
    }

    @Override
    public View.OnClickListener getRetryListener() {
        return retryClickListener;
    }

    /**
     * Calls the base showEmpty and then hides this screen's own empty layout.
     */
    private void showContent() {
        showEmpty();
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_snatch) {
            // Posts event 1280 with argument 0 to RequestCodes listeners before closing.
            EventNotifyCenter.notifyEvent(RequestCodes.class, 1280, 0);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return to the screen; the null check guards against a missing
        // adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A successful result for request code 0, 1 or 2 shows the spinner and reloads page
            // one.
            if (requestCode == 0 || requestCode == 1 ||
                    requestCode == 2) {
                recordListView.setRefreshing(true);
                ShopHttpModule.getInstance().requestPrizeRecordList(0, PAGE_SIZE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // recordData may still be null here, in which case onCreate finds nothing to restore.
        outState.putParcelable(RESOURCE_DATA_KEY, recordData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so replies after destruction no longer touch this activity's
        // views.
        EventNotifyCenter.remove(callbackHandler);
    }
}
