/*
 * Shows the user's recharge history as a paged pull-to-refresh list, fed by
 * requestRechargeRecordList replies that arrive through a registered event handler. The first page
 * (offset 0, 20 items) is requested on a fresh start, on pull-to-refresh, on retry, and on each
 * resume after a successful load. Later pages come from a scroll helper that sends the offset held
 * in rechargeRecord.start. The handler replaces rechargeRecord for a first page and appends to it
 * for later ones, then shows either the empty layout or the list through RecordAdapter, which
 * reads rechargeRecord directly. The list is saved in instance state, so a recreated screen
 * redraws it without a request.
 */
package com.welvavan.go.ui.record;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.welvavan.go.bean.record.RechargeRecordList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.toolbox.LoadMoreScrollListener;
import com.welvavan.go.ui.Navigator;

/**
 * 充值记录页面. <br>
 * <p>展示充值记录列表.</p>
 */
public class RechargeRecordActivity extends StatusBaseActivty implements View.OnClickListener {

    /**
     * Bundle key under which rechargeRecord is saved and restored.
     */
    private static final String RESOURCE_DATA_KEY = "resource_data";
    /**
     * Page size for every request, and also the threshold the reply handler uses to tell a first
     * page from a later one.
     */
    private static final int PAGE_SIZE = 20;

    private TitleBar titleBar;
    private Activity activity;
    private LayoutInflater mInflater;
    /**
     * Created on the first showRecords call and reused afterwards, with notifyDataSetChanged.
     */
    private RecordAdapter recordAdapter;

    /** 充值记录列表 */
    private RechargeRecordList rechargeRecord;
    /**
     * Stays true until the first successful reply, so onResume does not reload on the first resume
     * after onCreate, nor after the screen is restored from saved state.
     */
    private boolean initialLoad = true;
    // 充值记录视图
    private PullToRefreshListView refreshListView;
    private LoadMoreScrollListener loadMoreHelper;
    private TextView bottomNoticeView;
    private LinearLayout emptyLayout;
    private Button snatchButton;
    /** 标题栏中的充值按钮 */
    private Button commitButton;

    /**
     * Returned by getRetryListener; it reloads the first page with the full loading state.
     */
    private View.OnClickListener titleRightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadRecords();
        }
    };

    /**
     * Receives every record-list reply, whether it came from loadRecords, a pull-refresh, onResume
     * or load-more.
     */
    private CallbackHandler rechargeRecordCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 517)
        public void onRecvRechargeRecord(boolean succ, RechargeRecordList respList, String msg, int requestStart) {
            Logger.debug(this, "RechargeRecordResp = " + respList);

            // Clears the loading or no-network state set by loadRecords before either branch runs.
            clearStatus();
            if (succ) {
                initialLoad = false;

                // A start above 20 is treated as a later page and appended. For example, start 40
                // keeps the current items, adds the new ones, and stores 40 as the next offset for
                // onLoadMore. A start of 20 or less replaces the whole list. The append branch
                // needs an earlier page already held in rechargeRecord.
                if (respList.start > PAGE_SIZE) {
                    rechargeRecord.start = respList.start;
                    rechargeRecord.more = respList.more;
                    rechargeRecord.items.addAll(respList.items);
                } else {
                    rechargeRecord = respList;
                    // Ends a pull-refresh spinner if one is running; an empty first page hides the
                    // list and shows the empty layout instead of drawing records.
                    refreshListView.onRefreshComplete();
                    if (EmptyUtils.empty(respList.items)) {
                        refreshListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                showRecords();

            } else {
                // requestStart 0 is taken as a first-page failure. During a pull refresh the error
                // view is skipped, so the current list stays visible. Any other code marks the
                // load-more footer as failed.
                if (requestStart == 0) { // 第一页加载失败
                    if (!refreshListView.isRefreshing()) {
                        // 显示错误视图
                        showEmpty();
                    }
                } else { // 分页获取错误
                    // 显示错误视图
                    loadMoreHelper.showError();
                }

                // Stops any refresh spinner in every failure case, then shows the server's
                // message.
                refreshListView.onRefreshComplete();
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        setTargetViewId(R.id.recharge_listview);
        // Registered before loadRecords below sends the first request.
        EventNotifyCenter.add(RequestCodes.class, rechargeRecordCallback);

        activity = this;
        mInflater = LayoutInflater.from(activity);
        initTitleBar();
        initViews();

        // A fresh start requests page one; after recreation the saved list is shown directly and
        // no request is made.
        if (savedInstanceState == null) {
            loadRecords();
        } else {
            // This is null if no reply had arrived before saving; getCount treats null as an empty
            // list.
            rechargeRecord = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
            showRecords();
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);

        TextView tvTitle = (TextView) titleBar.findViewById(R.id.header_title);
        tvTitle.setText("充值记录");
        tvTitle.setTextColor(getResources().getColor(R.color.text_color_dd));

        ImageView backIcon = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backIcon.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) backIcon.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 右按钮 - 充值
        titleBar.setRightLayout(R.layout.layout_title_right_button);
        // The title bar's button uses the id btn_save, which onClick matches to open the recharge
        // center.
        commitButton = (Button) titleBar.findViewById(R.id.btn_save);
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setText("充值");
        commitButton.setOnClickListener(this);
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.recharge_listview);
        // footer
        bottomNoticeView = (TextView) mInflater.inflate(R.layout.include_bottom_notice, null);
        bottomNoticeView.setVisibility(View.GONE);
        refreshListView.getRefreshableView().addFooterView(bottomNoticeView);
        // Pull-to-refresh always asks for offset 0, so its reply replaces the list rather than
        // appending to it.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                int start = 0, pageSize = PAGE_SIZE;
                ShopHttpModule.getInstance().requestRechargeRecordList(start, pageSize);
            }
        });
        loadMoreHelper = new LoadMoreScrollListener(refreshListView.getRefreshableView());
        loadMoreHelper.setCallback(new LoadMoreScrollListener.LoadMoreCallback() {

            @Override
            public void onLoadMore() {
                // The next offset is the start stored from the last reply, or 0 when nothing is
                // loaded yet.
                int start = rechargeRecord == null ? 0 : rechargeRecord.start, pageSize = PAGE_SIZE;
                ShopHttpModule.getInstance().requestRechargeRecordList(start, pageSize);
            }

            @Override
            public boolean hasMore() {
                // With no data loaded, the helper is reset and false is returned, so no page
                // request is made.
                if (rechargeRecord == null) {
                    loadMoreHelper.reset();
                } else {
                    // A positive more from the last reply means further records can be requested.
                    return rechargeRecord.more > 0;
                }
                return false;
            }
        });
        refreshListView.setOnScrollListener(loadMoreHelper);

        emptyLayout = (LinearLayout) findViewById(R.id.no_recharge_record_layout);
        // 夺宝
        snatchButton = (Button) findViewById(R.id.btn_snatch);
        snatchButton.setOnClickListener(this);
    }

    private void loadRecords() {
        // When offline, the no-network state is shown and the empty layout is hidden, so only one
        // of the two is visible.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showNoNetwork();
            emptyLayout.setVisibility(View.GONE);
        } else {
            showLoading();
            int start = 0, pageSize = PAGE_SIZE;
            ShopHttpModule.getInstance().requestRechargeRecordList(start, pageSize);
        }
    }

    @Override
    public View.OnClickListener getRetryListener() {
        return titleRightClickListener;
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a first page has loaded, returning to this screen (for example from the recharge
        // center) reloads page one, and its reply replaces the list.
        if (!initialLoad) {
            // setRefreshing only shows the spinner; the first page is requested here.
            refreshListView.setRefreshing();
            ShopHttpModule.getInstance().requestRechargeRecordList(0, PAGE_SIZE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_save) {// 充值按钮
            Navigator.startRechargeCenter(activity);

        } else if (id == R.id.btn_snatch) {// 夺宝按钮
            // Posts event 1280 with argument 0 to handlers registered on RequestCodes, then closes
            // this screen.
            EventNotifyCenter.notifyEvent(RequestCodes.class, 1280, 0);
            // 关闭自身
            finish();
        }
    }

    /**
     * Turns a record's payment code into a label; 11, 12, 13 and 25 are the same codes
     * RechargeCenterActivity sends, and any other code, for example 14, gives an empty label.
     */
    private String getPayMethodName(int payMethod) {
        String name = "";
        if (payMethod == 11) {
            name = "银联支付";
        } else if (payMethod == 12) {
            name = "支付宝";
        } else if (payMethod == 13) {
            name = "微信支付";
        } else if (payMethod == 25) {
            name = "QQ支付";
        }

        return name;
    }

    /**
     * 展示充值记录.
     */
    private void showRecords() {
        // Hides the empty layout, which an earlier empty first page may have shown, and reveals
        // the list and its footer.
        emptyLayout.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
        bottomNoticeView.setVisibility(View.VISIBLE);

        if (recordAdapter == null) {
            recordAdapter = new RecordAdapter();
            refreshListView.setAdapter(recordAdapter);
        } else {
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole list object, which may still be null if nothing has loaded yet.
        outState.putParcelable(RESOURCE_DATA_KEY, rechargeRecord);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(rechargeRecordCallback);
    }

    private static class ViewHolder {
        /** 充值方式 */
        TextView payPatternView;
        /** 充值时间 */
        TextView payTimeView;
        /** 充值金额 */
        TextView payCountView;
    }

    /**
     * Reads rechargeRecord at call time, so notifyDataSetChanged is enough after the field is
     * replaced or appended to.
     */
    class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list, or a list with null or empty items, both give 0 rows.
            return rechargeRecord == null || EmptyUtils.empty(rechargeRecord.items) ? 0 : rechargeRecord.items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView asks only for positions below getCount, so rechargeRecord and its items are
            // non-null here.
            RechargeRecordList.RechargeRecord item = rechargeRecord.items.get(position);

            ViewHolder holder;
            // Rows are recycled: the holder is created once per inflated row and stored in its
            // tag, so later calls skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_recharge_record, null);
                holder.payPatternView = (TextView) convertView.findViewById(R.id.tv_pay_pattern);
                holder.payTimeView = (TextView) convertView.findViewById(R.id.tv_pay_time);
                holder.payCountView = (TextView) convertView.findViewById(R.id.tv_pay_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.payPatternView.setText(getPayMethodName(item.paymentMethod));
            holder.payTimeView.setText(item.createTime);
            // The amount is prefixed with U+FFE5, the fullwidth yen sign.
            holder.payCountView.setText("\uFFE5" + item.money);

            return convertView;
        }
    }

}
