/*
 * Shows a paged, pull-to-refresh list of products. loadData requests the first page from
 * ShopHttpModule. The reply, delivered to callbackHandler through EventNotifyCenter, replaces or
 * extends productList; the adapter displays that list and the load-more callback reads it to build
 * the next request. callbackHandler is registered in onCreate and removed in onDestroy, so it
 * outlives view recreation, and it also records add-to-cart results in the shared PhoneValidator
 * id set. The list is saved in onSaveInstanceState and redisplayed without a request when the view
 * is rebuilt.
 */
package com.welvavan.go.ui.product;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CommonUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.status.StatusBaseFragment;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.SpellbuyProductList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.toolbox.LoadMoreScrollListener;
import com.welvavan.go.toolbox.PhoneValidator;
import com.welvavan.go.ui.adapter.SnatchAdapter;

public class ProductFragment extends StatusBaseFragment
{
	private static final String TAG = "ProductFragment";

	private static final String RESOURCE_DATA_KEY = "resource_data";

	private static final int PAGE_SIZE = 20;

	private PullToRefreshListView snatchList;

	private SnatchAdapter snatchAdapter;

	private LoadMoreScrollListener endlessScroll;

	private TitleBar titleBar;

	private boolean initialLoad = true;

	/**
	 * Accumulated pages: its start is the offset the next load-more request sends, and its more
	 * field decides hasMore. It is null before the first successful reply.
	 */
	private SpellbuyProductList productList;

	private CallbackHandler callbackHandler = new CallbackHandler()
	{
		@EventNotifyCenter.MessageHandler(message = 512)
		public void onRecvProductInfo(boolean succ, SpellbuyProductList info, int requestStart)
		{
			Logger.debug(this, "SpellBuyProductResp = " + info);

			// Removes the loading or error overlay whatever the outcome.
			clearStatus();
			if (succ)
			{
				initialLoad = false;
				endlessScroll.reset();

				// A start above 20, such as 40, appends to the held list and copies start and
				// more. Otherwise the reply replaces the list and the pull spinner is stopped.
				if (info.start > PAGE_SIZE)
				{
					productList.start = info.start;
					productList.more = info.more;
					productList.items.addAll(info.items);
				}
				else
				{
					snatchList.onRefreshComplete();
					productList = info;
				}

				snatchAdapter.setProducts(productList.items, true);
			}
			else
			{
				// With requestStart 0 the empty view is shown, unless a pull refresh is running.
				// Otherwise the load-more footer shows an error.
				if (requestStart == 0)
				{
					if (!snatchList.isRefreshing())
					{
						showEmpty();
					}
				}
				else
				{
					endlessScroll.showError();
				}

				// Ends any pull spinner after a failure; this comes after isRefreshing was checked
				// above.
				snatchList.onRefreshComplete();

				if (!NetworkUtils.isNetworkAvailable(getActivity()))
				{
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		@EventNotifyCenter.MessageHandler(message = 521)
		public void onProductAddToCart(boolean succ, String msg, int cid)
		{
			if (succ)
			{
				// On success the id joins the shared set that the product screen counts for its
				// cart badge, and event 1281 is notified.
				PhoneValidator.getInstance().getIds().add(cid);
				EventNotifyCenter.notifyEvent(RequestCodes.class, 1281);
				Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// A failure shows the no-network toast when offline, otherwise the server message;
				// an empty message shows nothing.
				if (!NetworkUtils.isNetworkAvailable(getActivity()))
				{
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
				}
				else if (!CommonUtils.empty(msg))
				{
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	public static ProductFragment newInstance()
	{
		return new ProductFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		EventNotifyCenter.add(RequestCodes.class, callbackHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_snatch, container, false);
		// Set before loadData makes its status calls.
		setTargetViewId(R.id.snatch_listview);

		initTitle(rootView);
		initList(rootView);

		// Recreation shows the saved list without a request; only a missing saved list falls back
		// to loadData.
		if (savedInstanceState == null)
		{
			loadData();
		}
		else
		{
			productList = savedInstanceState.getParcelable(RESOURCE_DATA_KEY);
			if (productList != null)
			{
				snatchAdapter.setProducts(productList.items, true);
			}
			else
			{
				loadData();
			}
		}

		return rootView;
	}

	private void initList(View parent)
	{
		snatchList = (PullToRefreshListView) parent.findViewById(R.id.snatch_listview);
		snatchList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull refresh requests offset 0, and the handler's replace branch then stops
				// the spinner.
				ShopHttpModule.getInstance().requestProductList(0, PAGE_SIZE);
			}
		});

		snatchAdapter = new SnatchAdapter(getActivity());
		snatchList.setAdapter(snatchAdapter);

		endlessScroll = new LoadMoreScrollListener(snatchList.getRefreshableView());
		endlessScroll.setCallback(new LoadMoreScrollListener.LoadMoreCallback()
		{
			@Override
			public void onLoadMore()
			{

				// The next request starts at the last reply's start, or at 0 before any data.
				int start = productList == null ? 0 : productList.start;
				ShopHttpModule.getInstance().requestProductList(start, PAGE_SIZE);
			}

			@Override
			public boolean hasMore()
			{
				boolean more = false;
				// Before the first page it resets and reports no more, so no load-more request is
				// sent.
				if (productList == null)
				{
					endlessScroll.reset();
				}
				else if (productList.more > 0)
				{
					more = true;
				}

				return more;
			}
		});
		snatchList.setOnScrollListener(endlessScroll);
	}

	private void initTitle(View parent)
	{
		titleBar = (TitleBar) parent.findViewById(R.id.title_bar);

		TextView title = new TextView(getActivity());
		title.setText("云购君");
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		titleBar.setCenterView(title);
	}

	@Override
	public View.OnClickListener getRetryListener()
	{
		return retryListener;
	}

	/**
	 * Returned by getRetryListener; it reruns the first-page load.
	 */
	private View.OnClickListener retryListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			loadData();
		}
	};

	private void loadData()
	{
		// Offline shows the no-network state without sending a request; otherwise the loading
		// state stays until the handler calls clearStatus.
		if (!NetworkUtils.isNetworkAvailable(getActivity()))
		{
			showNoNetwork();
		}
		else
		{
			showLoading();

			ShopHttpModule.getInstance().requestProductList(0, PAGE_SIZE);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Saves the whole accumulated list so onCreateView can redisplay it.
		outState.putParcelable(RESOURCE_DATA_KEY, productList);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		EventNotifyCenter.remove(callbackHandler);
	}
}
