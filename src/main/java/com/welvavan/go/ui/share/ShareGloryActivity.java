/*
 * Shows a paged list of shares, fetched through ShopHttpModule, whose replies arrive
 * asynchronously at a handler for message 1538 that is registered in onCreate and removed in
 * onDestroy. The first load, pull-to-refresh and load-more all request pages of PAGE_SIZE rows.
 * The handler tells a first page from a further page by the reply's start value, and it drops
 * replies whose type is not this screen's shareType. shareList holds every row loaded so far and
 * the start of the next page, and it is saved with shareType and productId so that a recreated
 * screen shows its rows again without a request.
 */
package com.welvavan.go.ui.share;

import android.app.Activity;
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
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.status.StatusBaseActivty;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.share.ShareList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.toolbox.LoadMoreScrollListener;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.ui.adapter.ShareGloryAdapter;

public class ShareGloryActivity extends StatusBaseActivty implements View.OnClickListener
{
	private static final String TAG = "ShareGloryActivity";
	private static final String EXTRA_RESOURCE_DATA = "RESOURCE_DATA";
	private static final String EXTRA_SHARE_TYPE = "share_type";
	private static final String EXTRA_PRODUCT_ID = "product_id";

	private static final int PAGE_SIZE = 20;

	private TitleBar titleBar;

	private PullToRefreshListView listView;
	private ShareGloryAdapter adapter;
	private LoadMoreScrollListener loadMoreController;
	private TextView bottomNoticeView;
	private LinearLayout noRecordLayout;
	private Button snatchButton;

	private ShareList shareList;
	private Activity activity;
	private int shareType;  // 分享类型(0.全部,1.我的,2.商品)
	private int productId;  // 商品ID

	/**
	 * Returned through getRetryListener to the base class's status views, so a retry repeats the
	 * whole first-page path, including the network check.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			requestShareList();
		}
	};

	/**
	 * 晒单列表获取回调
	 */
	private CallbackHandler shareListCallback = new CallbackHandler()
	{
		// Runs for every reply to message 1538; replies for another share type leave this screen's
		// views and status untouched.
		@EventNotifyCenter.MessageHandler(message = 1538)
		public void onReceiveShareList(boolean flag, ShareList response, String msg, int requestStart, int type)
		{
			Logger.debug(TAG, "ShareListResp = " + response);
			if (type != shareType)
				return;

			clearStatus();

			if (flag)
			{
				// Runs on every successful reply, both first pages and appended pages, before the
				// rows are merged.
				loadMoreController.reset();

				// A start above 20 marks a further page. For example, a reply with start 40 is
				// appended to the rows already held, while a reply with start 20 or less replaces
				// them.
				if (response.start > PAGE_SIZE)
				{
					// 加载更多
					shareList.start = response.start;
					shareList.more = response.more;
					shareList.items.addAll(response.items);
				}
				else
				{
					listView.onRefreshComplete();

					// A first page replaces shareList as a whole, so a pull-to-refresh drops any
					// pages that were appended earlier.
					shareList = response;
					if (CollectionUtils.empty(response.items))
					{
						noRecordLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						// Returns before the adapter update, so the adapter keeps whatever rows it
						// had; only the visibility of the two views changes.
						return;
					}
				}
				// The adapter is always given the full accumulated list rather than just the new
				// page, and the footer is first made visible here.
				adapter.setShares(shareList.items, true);
				bottomNoticeView.setVisibility(View.VISIBLE);
			}
			else
			{
				// requestStart 0 is read as a failed first load, and any other requestStart as a
				// failed load-more. During a pull-to-refresh the current rows stay instead of the
				// empty state.
				if (requestStart == 0)
				{
					// 首次加载失败
					if (!listView.isRefreshing())
					{
						showEmptyState();
					}
				}
				else
				{
					// 加载更多失败
					loadMoreController.showError();
				}

				// Ends the pull indicator after any failure; the toast appears only when there is
				// no network at that moment.
				listView.onRefreshComplete();
				boolean networkConnected = NetworkUtils.isNetworkAvailable(activity);
				if (!networkConnected)
					Toast.makeText(activity, activity.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_glory);
		setTargetViewId(R.id.share_glory_listview);
		// The handler is registered before any request is sent, so the first reply has a receiver.
		EventNotifyCenter.add(RequestCodes.class, shareListCallback);

		activity = this;
		// Must run before the request or the restore below, because both use listView, adapter,
		// bottomNoticeView and noRecordLayout.
		initListView();
		if (savedInstanceState == null)
		{
			shareType = getIntent().getIntExtra(EXTRA_SHARE_TYPE, 0);
			productId = getIntent().getIntExtra("productId", 0);
			requestShareList();
		}
		else
		{
			// A restored screen sends no request; it shows the saved rows only when a list was
			// saved.
			shareList = savedInstanceState.getParcelable(EXTRA_RESOURCE_DATA);
			shareType = savedInstanceState.getInt(EXTRA_SHARE_TYPE, 0);
			productId = savedInstanceState.getInt(EXTRA_PRODUCT_ID, 0);
			if (shareList != null)
			{
				adapter.setShares(shareList.items, true);
				bottomNoticeView.setVisibility(View.VISIBLE);
			}
		}
		// Runs after shareType is known, because the title depends on it.
		initTitleBar();
	}

	private void initTitleBar()
	{
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.header_title);
		String title;
		int color = getResources().getColor(R.color.text_color_dd);
		// A shareType of 2 gives the product title, 0 gives the all-shares title, and any other
		// value, including 1, gives the my-shares title.
		if (shareType == 2)
		{
			title = "商品晒单";
		}
		else if (shareType == 0)
		{
			title = "晒单分享";
		}
		else
		{
			title = "我的晒单";
		}
		tvTitle.setText(title);
		tvTitle.setTextColor(color);

		ImageView backView = (ImageView) titleBar.findViewById(R.id.sys_header_back);
		backView.setImageResource(R.drawable.btn_nav_back_selector2);
		View parent = (View) backView.getParent();
		// The listener is set on the back icon's parent, so the whole left area of the title bar
		// closes the screen.
		parent.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
	}

	private void initListView()
	{
		listView = (PullToRefreshListView) findViewById(R.id.share_glory_listview);

		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated with no parent and kept hidden until a first page has loaded.
		bottomNoticeView = (TextView) inflater.inflate(R.layout.include_bottom_notice, null);
		bottomNoticeView.setVisibility(View.GONE);
		listView.getRefreshableView().addFooterView(bottomNoticeView);

		// 下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull-to-refresh skips the network check and the loading status, and it always
				// asks for the first page.
				ShopHttpModule.getInstance().requestShareList(0, PAGE_SIZE, shareType, productId);
			}
		});

		// 列表适配
		adapter = new ShareGloryAdapter(activity);
		listView.setAdapter(adapter);

		// 加载更多
		loadMoreController = new LoadMoreScrollListener(listView.getRefreshableView());
		loadMoreController.setCallback(new LoadMoreScrollListener.LoadMoreCallback()
		{
			@Override
			public void onLoadMore()
			{
				// The next page starts at the start value from the last successful reply, or at 0
				// when nothing has been loaded yet.
				int start = shareList == null ? 0 : shareList.start;
				ShopHttpModule.getInstance().requestShareList(start, PAGE_SIZE, shareType, productId);
			}

			@Override
			public boolean hasMore()
			{
				// A positive more value means another page exists; with no list loaded, the
				// controller is reset and no load is started.
				boolean more = false;
				if (shareList == null)
				{
					loadMoreController.reset();
				}
				else
				{
					more = shareList.more > 0;
				}
				return more;
			}
		});

		listView.setOnScrollListener(loadMoreController);

		noRecordLayout = (LinearLayout) findViewById(R.id.no_share_record_layout);
		snatchButton = (Button) findViewById(R.id.btn_snatch);
		snatchButton.setOnClickListener(this);
	}

	private void requestShareList()
	{
		// 检验网络状态
		boolean networkConnected = NetworkUtils.isNetworkAvailable(activity);
		if (!networkConnected)
		{
			// The no-record layout is hidden so that it does not show together with the no-network
			// status.
			showNoNetwork();
			noRecordLayout.setVisibility(View.GONE);
		}
		else
		{
			// 请求晒单列表
			showLoading();
			ShopHttpModule.getInstance().requestShareList(0, PAGE_SIZE, shareType, productId);
		}
	}

	@Override
	public View.OnClickListener getRetryListener()
	{
		return retryClickListener;
	}

	// 无数据状态
	private void showEmptyState()
	{
		// Hides both the no-record layout and the list, and leaves only the base class's empty
		// status on screen.
		noRecordLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		showEmpty();
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.btn_snatch)
		{
			Navigator.startHome(activity);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (adapter != null)
		{
			// Redraws the rows from data the adapter already holds; no request is made.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable(EXTRA_RESOURCE_DATA, shareList);
		outState.putInt(EXTRA_SHARE_TYPE, shareType);
		outState.putInt(EXTRA_PRODUCT_ID, productId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removing the handler stops replies from reaching this destroyed screen's views.
		EventNotifyCenter.remove(shareListCallback);
	}
}
