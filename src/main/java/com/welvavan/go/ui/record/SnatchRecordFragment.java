/*
 * Shows one type of purchase record as a pull-to-refresh list. Pages of PAGE_SIZE items are
 * requested through ShopHttpModule, and the replies come back through an EventNotifyCenter
 * callback. A first-page reply, from the initial load or a pull refresh, replaces the stored
 * SpellbuyRecordList; a scroll-triggered load-more reply is appended to it, and the full list is
 * then pushed to the adapter. StatusBaseFragment's states cover loading, no network and failure,
 * while a separate layout with a button covers an empty record list. The stored page and the type
 * are saved, so a recreated fragment redraws without a new request.
 */
package com.welvavan.go.ui.record;

import android.os.Bundle;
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
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.status.StatusBaseFragment;
import com.welvavan.go.R;
import com.welvavan.go.bean.record.SpellbuyRecordList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.toolbox.LoadMoreScrollListener;
import com.welvavan.go.ui.adapter.SnatchRecordAdapter;

public class SnatchRecordFragment extends StatusBaseFragment implements View.OnClickListener
{
    /**
     * Page size sent with every request. It is also the threshold the callback uses to tell
     * appended replies from first-page replies.
     */
    private static final int PAGE_SIZE = 20;
    private static final String TAG = "SnatchRecordFragment";

    /***
     * 保存状态时存放 SpellbuyRecordList 的 KEY
     * */
    private static final String RESOURCE_DATA_KEY = "RESOURCE_DATA";

    private static final String TYPE = "type";

    /** 夺宝记录--状态:0 全部 10 进行中 20 已揭晓 */
    private int recordType;

    private PullToRefreshListView listView;
    private TextView bottomNotice;
    private SnatchRecordAdapter recordAdapter;

    private LinearLayout emptyLayout;
    private Button snatchButton;

    /**
     * Accumulated records. start is the offset the next load-more request sends, and more says
     * whether another page exists. The field is null until the first successful reply.
     */
    private SpellbuyRecordList recordPage;
    private LoadMoreScrollListener scrollLoader;

    private LoadingDialog loadingDialog;

    /**
     * The type travels in the arguments under "snatch_record_type", which onCreate reads on a
     * fresh start.
     */
    public static SnatchRecordFragment newInstance(int type)
    {
        SnatchRecordFragment fragment = new SnatchRecordFragment();
        Bundle data = new Bundle();
        data.putInt("snatch_record_type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the callback outlives the view. The
        // handler ignores replies for other record types by comparing type.
        EventNotifyCenter.add(RequestCodes.class, recordCallback);
        loadingDialog = new LoadingDialog(getActivity());

        if(savedInstanceState == null)
        {
            recordType = getArguments().getInt("snatch_record_type");
        }
        else
        {
            recordType = savedInstanceState.getInt(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_snatch_record, container, false);

        setTargetViewId(R.id.snatch_record_listview);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.snatch_record_listview);
        // Footer that appears once records are listed; it starts hidden.
        bottomNotice = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.include_bottom_notice, null);
        bottomNotice.setText(getActivity().getResources().getString(R.string.show_all));
        bottomNotice.setVisibility(View.GONE);
        listView.getRefreshableView().addFooterView(bottomNotice);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 请求夺宝记录
                ShopHttpModule.getInstance().requestSnatchRecordList(recordType, 0, PAGE_SIZE);
            }
        });

        recordAdapter = new SnatchRecordAdapter(getActivity());
        listView.setAdapter(recordAdapter);

        scrollLoader = new LoadMoreScrollListener(listView.getRefreshableView());
        scrollLoader.setCallback(new LoadMoreScrollListener.LoadMoreCallback()
        {
            @Override
            public void onLoadMore()
            {
                // Continues from the offset stored by the last reply, or from 0 if no reply has
                // arrived.
                int start = (recordPage == null? 0 : recordPage.start);
                ShopHttpModule.getInstance().requestSnatchRecordList(recordType, start, PAGE_SIZE);
            }

            @Override
            public boolean hasMore()
            {
                // With no page yet, the loader is reset and reports that there is nothing more to
                // load.
                if(recordPage == null)
                {
                    scrollLoader.reset();
                    return false;
                }
                // A more value above 0 means another page can be requested.
                return (recordPage.more > 0);
            }
        });
        listView.setOnScrollListener(scrollLoader);

        // 没有抢宝信息界面
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.no_snatch_record_layout);
        snatchButton = (Button) contentView.findViewById(R.id.btn_snatch);
        snatchButton.setOnClickListener(this);

        // A fresh view loads the first page. A restored view reuses the saved page and shows the
        // footer without sending a request; if no page was saved, no list is restored.
        if(savedInstanceState == null)
        {
            loadRecords();
        }
        else
        {
            recordPage = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
            if(recordPage != null)
            {
                recordAdapter.updateData(recordPage.items, true);
                bottomNotice.setVisibility(View.VISIBLE);
            }
        }

        return contentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Invalidates the list each time the fragment resumes, so the rows redraw from the
        // adapter's current data.
        if(recordAdapter != null)
            recordAdapter.notifyDataSetInvalidated();
    }

    private void loadRecords()
    {
        // When offline, the no-network status is shown, the empty-record layout is hidden and no
        // request is sent. The retry listener calls this method again.
        if(!NetworkUtils.isNetworkAvailable(getActivity()))
        {
            showNoNetwork();
            emptyLayout.setVisibility(View.GONE);
        }
        else
        {
            showLoading();
            // 请求夺宝记录
            ShopHttpModule.getInstance().requestSnatchRecordList(recordType, 0, PAGE_SIZE);
        }
    }

    @Override
    public View.OnClickListener getRetryListener()
    {
        return retryListener;
    }

    private View.OnClickListener retryListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            loadRecords();
        }
    };

    /**
     * Shows the base empty status but keeps the record-specific empty layout hidden.
     */
    private void resetEmptyState()
    {
        showEmpty();
        emptyLayout.setVisibility(View.GONE);
    }

    private CallbackHandler recordCallback = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 513)
        public void onReceiveSnatchRecord(boolean result, SpellbuyRecordList data, String msg, int type, int requestStart)
        {
            Logger.debug(TAG, "SnatchRecordRespInfo %s, type is %d", data, type);

            // Clears the status view for every reply, including replies meant for another type.
            clearStatus();
            // Every fragment receives each 513 reply, but only the fragment whose type matches
            // acts on it.
            if(recordType == type)
            {
                if(result)
                {
                    scrollLoader.reset();
                    // Replies past the first page are merged. With PAGE_SIZE at 20, a reply with
                    // start 40 extends the stored items and takes over their start and more
                    // values, while a reply with start 20 or 0 replaces the page. The merge
                    // assumes recordPage already holds an earlier page.
                    if(data.start > PAGE_SIZE)
                    {
                        // 追加到之前的数据
                        recordPage.start = data.start;
                        recordPage.more = data.more;
                        recordPage.items.addAll(data.items);
                    }
                    else
                    {
                        listView.onRefreshComplete();
                        recordPage = data;
                        // 没有抢宝记录
                        if(StringUtils.empty(data.items))
                        {
                            emptyLayout.setVisibility(View.VISIBLE);
                            recordAdapter.updateData(data.items, true);
                            bottomNotice.setVisibility(View.GONE);
                            return;
                        }
                        emptyLayout.setVisibility(View.GONE);
                    }

                    // Both the merge path and the replace path end here, handing the adapter the
                    // full accumulated list.
                    recordAdapter.updateData(recordPage.items, true);
                    bottomNotice.setVisibility(View.VISIBLE);
                }
                else
                {
                    // requestStart == 0表示不是加载更多返回的错误信息
                    if(requestStart == 0)
                    {
                        if(!listView.isRefreshing())
                            resetEmptyState();
                    }
                    else
                        scrollLoader.showError();
                    // Stops the refresh indicator whichever request failed.
                    listView.onRefreshComplete();
                    // /有无网络
                    if(!NetworkUtils.isNetworkAvailable(getActivity()))
                    {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // 去抢宝按钮
            case R.id.btn_snatch:
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1280, 0);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // recordPage can be null here. On restore, onCreateView then shows no list and sends no
        // request.
        outState.putParcelable(RESOURCE_DATA_KEY, recordPage);
        outState.putInt(TYPE, recordType);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(recordCallback);
    }
}
