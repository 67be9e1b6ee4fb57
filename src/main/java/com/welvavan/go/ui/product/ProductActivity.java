/*
 * Shows one product with an image pager, a name and period header, and a paged list of
 * participation comments, plus buy-now and add-to-cart buttons that open a quantity popup.
 * onCreate takes its parameters from the intent or the saved bundle and builds the views. It then
 * either requests the detail and first comment page from ShopHttpModule or redisplays the saved
 * data. The replies arrive later at callbackHandler, which fills productDetail and commentInfo;
 * the pager adapter and the load-more callback read those two fields. Add-to-cart replies update a
 * shared id set and the cart badge.
 */
package com.welvavan.go.ui.product;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.welvavan.framework.base.widget.KeyboardResizeLayout;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.LotteryDetail;
import com.welvavan.go.bean.goods.ProductCommentList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.statis.StatisticsApp;
import com.welvavan.go.toolbox.LoadMoreScrollListener;
import com.welvavan.go.toolbox.PhoneValidator;
import com.welvavan.go.ui.LoginBaseActivity;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.ui.adapter.ProductCommentAdapter;
import com.welvavan.go.ui.widget.ProductHeaderView;
import com.welvavan.go.widget.numberpicker.HorizontalNumberPicker;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.ui.UIHelper;
import com.viewpagerindicator.CirclePageIndicator;

public class ProductActivity extends LoginBaseActivity implements View.OnClickListener
{
	private static final String DETAIL_KEY = "DETAIL";

	private static final String COMMENTS_KEY = "COMMENTS";

	/**
	 * Values the two bottom buttons store in mode; onAddToCart branches on them, and 0 means
	 * neither button has been pressed.
	 */
	private static final int MODE_BUY_NOW = 1, MODE_ADD_CART = 2;

	/**
	 * Comments per request, and also the threshold onRecvCommentInfo uses to tell a first page
	 * from an appended one.
	 */
	private static final int PAGE_SIZE = 20;

	private ViewPager imagePager;

	private CirclePageIndicator pageIndicator;

	private TextView nameText, periodText, cartRedTip;

	private KeyboardResizeLayout keyboardLayout;

	private View buyContainer, newIssueContainer, newIssueButton;

	private ProductHeaderView headerView;

	private PullToRefreshListView pullRefreshList;

	private LoadMoreScrollListener endlessScroll;

	private ProductCommentAdapter commentAdapter;

	/**
	 * Accumulated comment pages: its start is the offset the next load-more request sends, and its
	 * more field decides hasMore. It is null until the first page arrives.
	 */
	private ProductCommentList commentInfo;

	/**
	 * Set by onRecvDetail or restored from the bundle; while it is null the image pager reports
	 * zero pages.
	 */
	private LotteryDetail productDetail;

	private TitleBar titleBar;

	private LoadingDialog popupDialog;

	private Context mContext;

	private HorizontalNumberPicker numberPicker;

	// params
	private int productId;

	/**
	 * Id sent with every detail, comment and cart request; productId is only read and saved.
	 */
	private int sbProductId;

	/**
	 * Per-step quantity: the picker uses it as its minimum and step, and quantities are rounded
	 * down to a multiple of it.
	 */
	private int singlePrice;

	/**
	 * Upper bound for the picker. A value of 0 means sold out: initViews hides the buy bar and
	 * both buy buttons show a sold-out toast.
	 */
	private int maxCount; // given from last page

	private String url; // not used

	// 为 1 时打开页面后直接弹出购买框
	private int appendProduct;

	/**
	 * Which button opened the popup last; it is read when the add-to-cart reply arrives, after the
	 * popup has closed.
	 */
	private int mode = 0;

	private CallbackHandler callbackHandler = new CallbackHandler()
	{
		// 添加成功自动添加到已添加列表
		@EventNotifyCenter.MessageHandler(message = 521)
		public void onAddToCart(boolean succ, String msg, int cid)
		{
			// On success the returned id joins the shared set whose size is the badge count, so
			// the add must come before updateCartBadge.
			if (succ)
			{
				PhoneValidator.getInstance().getIds().add(cid);
				EventNotifyCenter.notifyEvent(RequestCodes.class, 1281);
				updateCartBadge();
				// Buy-now notifies event 1280 with argument 2 and closes the screen, add-to-cart
				// only shows a toast, and mode 0 does neither.
				if (mode == MODE_BUY_NOW)
				{
					EventNotifyCenter.notifyEvent(RequestCodes.class, 1280, 2);
					finish();
				}
				else if (mode == MODE_ADD_CART)
				{
					Toast.makeText(mContext, "添加成功", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		}

		@EventNotifyCenter.MessageHandler(message = 525)
		public void onRecvDetail(boolean succ, LotteryDetail info, String msg)
		{
			if (succ)
			{
				productDetail = info;
				// The adapter's getCount reads productDetail, so the field must be assigned before
				// the notify or the pager keeps its old page count.
				imagePager.getAdapter().notifyDataSetChanged();
				nameText.setText(info.name);
				periodText.setText(String.format("期号：%d", info.period));
			}
			else
			{
				Toast.makeText(ProductActivity.this, "服务器出错，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

		@EventNotifyCenter.MessageHandler(message = 526)
		public void onRecvCommentInfo(boolean succ, ProductCommentList info)
		{
			Logger.debug(ProductActivity.this, "onRecvRecommendInfo info = " + info);

			// Stops the pull spinner whatever the outcome.
			pullRefreshList.onRefreshComplete();
			if (succ && commentAdapter != null && info != null && info.isSucc())
			{
				// Marks the finished request as no longer pending, so the scroll listener may
				// trigger the next page.
				endlessScroll.reset();
				// A start above one page means a later page. For example, start 40 appends the new
				// comments to the held list and copies its start and more. A start of 20 or less
				// replaces the whole list with this reply.
				if (info.start > PAGE_SIZE)
				{
					commentInfo.start = info.start;
					commentInfo.more = info.more;
					commentInfo.comments.addAll(info.comments);
				}
				else
				{
					commentInfo = info;
				}

				commentAdapter.setComments(commentInfo.comments, true);
			}
			else
			{
				// A failed reply, a null adapter or an unsuccessful body all land here; the footer
				// shows its error state and the loaded comments stay.
				endlessScroll.showError();

				Toast.makeText(ProductActivity.this, "参与记录加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		// Registered before any request below is sent, so every reply can reach the handler.
		EventNotifyCenter.add(RequestCodes.class, callbackHandler);

		mContext = this;
		popupDialog = new LoadingDialog(mContext);
		// A fresh start reads the launch intent; a recreated activity reads what
		// onSaveInstanceState stored, with 0 for any missing key.
		if (savedInstanceState == null)
		{
			productId = getIntent().getIntExtra("productId", 0);
			sbProductId = getIntent().getIntExtra("sbProductId", 0);
			singlePrice = getIntent().getIntExtra("singlePrice", 0);
			maxCount = getIntent().getIntExtra("maxCount", 0);
			url = getIntent().getStringExtra("url");
			appendProduct = getIntent().getIntExtra("appendProduct", 0);
		}
		else
		{
			productId = savedInstanceState.getInt("productId", 0);
			sbProductId = savedInstanceState.getInt("sbProductId", 0);
			singlePrice = savedInstanceState.getInt("singlePrice", 0);
			maxCount = savedInstanceState.getInt("maxCount", 0);
			url = savedInstanceState.getString("url");
			// onSaveInstanceState does not store appendProduct, so after recreation this reads 0
			// and the popup does not reopen.
			appendProduct = savedInstanceState.getInt("appendProduct");
		}

		initTitleBar();

		// Must run before updateLotteryLogin and the restore branch, which use headerView,
		// imagePager and commentAdapter created there.
		initViews(sbProductId, singlePrice, maxCount);

		if (appendProduct == 1)
		{
			// Opens the quantity popup at once in the buy-now style. The mode field stays 0, so
			// the later add-to-cart reply only updates the badge.
			showBuyPopup(1, sbProductId, singlePrice, maxCount);
		}

		// Only a fresh start queries the server. On recreation the saved detail and comments are
		// shown as they were, and nothing is shown for any that were never loaded.
		if (savedInstanceState == null)
		{
			updateLotteryLogin();
			ShopHttpModule.getInstance().requestProductDetail(sbProductId);
			ShopHttpModule.getInstance().postSampleCommentsList(sbProductId, 0, PAGE_SIZE);
		}
		else
		{
			updateLotteryLogin();
			productDetail = savedInstanceState.getParcelable(DETAIL_KEY);
			commentInfo = savedInstanceState.getParcelable(COMMENTS_KEY);

			if (imagePager.getAdapter() != null)
			{
				imagePager.getAdapter().notifyDataSetChanged();
			}
			if (productDetail != null)
			{
				nameText.setText(productDetail.name);
				periodText.setText(String.format("期号：%d", productDetail.period));
			}
			if (commentInfo != null)
			{
				commentAdapter.setComments(commentInfo.comments, true);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("productId", productId);
		outState.putInt("sbProductId", sbProductId);
		outState.putInt("singlePrice", singlePrice);
		outState.putInt("maxCount", maxCount);
		outState.putString("url", url);
		// The detail and comment list are stored as Parcelables so onCreate can redisplay them
		// without new requests.
		outState.putParcelable(DETAIL_KEY, productDetail);
		outState.putParcelable(COMMENTS_KEY, commentInfo);
	}

	private void initTitleBar()
	{
		titleBar = (TitleBar) findViewById(R.id.title_bar);

		titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
		TextView headerTitle = (TextView) titleBar.findViewById(R.id.header_title);
		headerTitle.setText("商品详情");
		headerTitle.setTextColor(getResources().getColor(R.color.text_color_dd));

		// The click is set on the back icon's parent layout, so the whole left area closes the
		// screen.
		ImageView backImage = (ImageView) titleBar.findViewById(R.id.sys_header_back);
		backImage.setImageResource(R.drawable.btn_nav_back_selector2);
		((View) backImage.getParent()).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ProductActivity.this.finish();
			}
		});

		titleBar.setRightLayout(R.layout.layout_title_right_share_and_home);
		// onClick handles only the home icon; the share icon gets this listener but has no branch
		// there.
		titleBar.findViewById(R.id.iv_home).setOnClickListener(this);
		titleBar.findViewById(R.id.iv_share).setOnClickListener(this);
	}

	/**
	 * The parameters shadow the fields: singleCount is the step and currCount the maximum, and the
	 * listeners below capture both.
	 */
	private void initViews(final int sbProductId, final int singleCount, final int currCount)
	{
		cartRedTip = (TextView) findViewById(R.id.tv_cart_red_tip);
		updateCartBadge();

		buyContainer = findViewById(R.id.buy_container);
		newIssueContainer = findViewById(R.id.new_issue_container);

		newIssueButton = findViewById(R.id.new_issue_btn);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.listview);
		// A maximum of 0 swaps the buy bar for the other bottom container, with that container's
		// button hidden.
		if (currCount == 0)
		{
			buyContainer.setVisibility(View.GONE);
			newIssueContainer.setVisibility(View.VISIBLE);
			newIssueButton.setVisibility(View.GONE);
		}
		keyboardLayout = (KeyboardResizeLayout) findViewById(R.id.keyboard_layout);
		keyboardLayout.setOnKeyboardStateListener(new KeyboardResizeLayout.OnKeyboardStateListener()
		{
			@Override
			public void onKeyboardStateChanged(boolean show)
			{
				// When the soft keyboard closes, a typed quantity is rounded down to a multiple of
				// the step. With step 5, typing 23 gives 20; a step of 1 needs no rounding.
				if (!show)
				{
					if (numberPicker != null)
					{
						int currentCount = numberPicker.getCurrentValue();
						if (singleCount != 1)
						{
							currentCount -= currentCount % singleCount;
							numberPicker.setValue(currentCount);
						}
					}
				}
			}
		});

		findViewById(R.id.one_buy).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Login is checked before stock, so a logged-out user goes to login even for a
				// sold-out item.
				if (!AccountMgr.getInstance().isLogin())
				{
					Navigator.startLogin(ProductActivity.this);
				}
				else if (currCount == 0)
				{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.product_sell_out),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					mode = MODE_BUY_NOW;
					showBuyPopup(mode, sbProductId, singleCount, currCount);
				}
			}
		});
		findViewById(R.id.add_cart).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!AccountMgr.getInstance().isLogin())
				{
					Navigator.startLogin(ProductActivity.this);
				}
				else if (currCount == 0)
				{
					Toast.makeText(mContext, mContext.getResources().getString(R.string.product_sell_out),
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					mode = MODE_ADD_CART;
					showBuyPopup(mode, sbProductId, singleCount, currCount);
				}
			}
		});
		findViewById(R.id.rly_enter_cart).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Navigator.startHomeWithIndex(ProductActivity.this, 2);
			}
		});

		headerView = new ProductHeaderView(this);
		commentAdapter = new ProductCommentAdapter(this);
		pullRefreshList.getRefreshableView().addHeaderView(headerView);
		pullRefreshList.getRefreshableView().setAdapter(commentAdapter);
		pullRefreshList.getRefreshableView().setSelector(R.color.transparent);
		pullRefreshList.getRefreshableView().setDividerHeight(0);
		pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// A pull reloads both the detail and the first comment page from offset 0.
				ShopHttpModule.getInstance().requestProductDetail(sbProductId);
				ShopHttpModule.getInstance().postSampleCommentsList(sbProductId, 0, PAGE_SIZE);
			}
		});
		pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			}
		});

		endlessScroll = new LoadMoreScrollListener(pullRefreshList.getRefreshableView());
		endlessScroll.setCallback(new LoadMoreScrollListener.LoadMoreCallback()
		{
			@Override
			public void onLoadMore()
			{
				// Continues from the start of the last page received, or from 0 if none has
				// arrived.
				int start = commentInfo == null ? 0 : commentInfo.start;
				ShopHttpModule.getInstance().postSampleCommentsList(sbProductId, start, PAGE_SIZE);
			}

			@Override
			public boolean hasMore()
			{
				boolean more = false;
				// With no data yet the listener is reset and false is returned, so no load-more
				// request goes out before the first page.
				if (commentInfo == null)
				{
					endlessScroll.reset();
				}
				else if (commentInfo.more > 0)
				{
					more = true;
				}

				return more;
			}
		});

		pullRefreshList.setOnScrollListener(endlessScroll);

		pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
		imagePager = (ViewPager) headerView.findViewById(R.id.pager);
		nameText = (TextView) headerView.findViewById(R.id.product_name);
		periodText = (TextView) headerView.findViewById(R.id.product_num);
		headerView.setDetailJump(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		headerView.setLotteryJump(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		imagePager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager())
		{
			@Override
			public PagerFragment getPagerFragment(int position)
			{
				// getCount returns 0 while productDetail is null, so this is only asked for
				// positions inside its image list.
				return ProductImageFragment.newInstance(productDetail.images.get(position));
			}

			@Override
			public int getCount()
			{
				return productDetail == null ? 0 : CommonUtils.size(productDetail.images);
			}
		});

		pageIndicator.setViewPager(imagePager);
	}

	/**
	 * The mode parameter only styles the button and picks the statistics call; the mode field that
	 * onAddToCart reads is set by the caller. singleCount becomes the picker's minimum, step and
	 * start value, and currCount its maximum.
	 */
	private void showBuyPopup(final int mode, final int sbProductId, final int singleCount, final int currCount)
	{
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_buy_popup, null);
		((TextView) contentView.findViewById(R.id.tv_buy_all)).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				numberPicker.setValue(currCount);
			}
		});
		numberPicker = (HorizontalNumberPicker) contentView.findViewById(R.id.number_picker);
		numberPicker.setMaxValue(currCount);
		numberPicker.setMinValue(singleCount);
		numberPicker.setStepSize(singleCount);
		numberPicker.setValue(singleCount);
		numberPicker.setOnValueChangeListener(new HorizontalNumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(HorizontalNumberPicker np, int oldVal, int newVal)
			{
				// Values the picker sets are rounded down to a multiple of the step; with step 10,
				// 37 becomes 30.
				if (singleCount != 1)
				{
					newVal -= newVal % singleCount;
					np.setValue(newVal);
				}
			}
		});

		TextView oneBuy = (TextView) contentView.findViewById(R.id.one_buy);
		oneBuy.setTextSize(17);
		if (mode == MODE_BUY_NOW)
		{
			oneBuy.setText("一元夺宝");
			oneBuy.setTextColor(Color.WHITE);
			oneBuy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_corner_rect_red_selector));
		}
		else if (mode == MODE_ADD_CART)
		{
			oneBuy.setText("加入清单");
            oneBuy.setTextColor(getResources().getColor(R.color.text_color_red_cc));
			oneBuy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button_white_red_selector_radius_6));
		}
		oneBuy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When offline, a toast is shown and the popup closes without sending a request.
				if (!NetworkUtils.isNetworkAvailable(mContext))
				{
					Toast.makeText(mContext, getResources().getString(R.string.add_cart_error), Toast.LENGTH_SHORT)
							.show();
					popupDialog.dismissDialog();
				}
				else
				{
					// Rounded again here because a typed value may not yet have been rounded by
					// the keyboard listener.
					int currentCount = numberPicker.getCurrentValue();
					if (singleCount != 1)
					{
						currentCount -= currentCount % singleCount;
						numberPicker.setValue(currentCount);
					}
					ShopHttpModule.getInstance().addProductToCart(sbProductId, currentCount);
					// The popup closes before the reply comes back; the result arrives later in
					// onAddToCart.
					popupDialog.dismissDialog();

					// Buy-now also opens the home screen at index 2 right away; both statistics
					// calls log the rounded quantity.
					if (mode == MODE_BUY_NOW)
					{
						StatisticsApp.trackOneBuy(sbProductId, numberPicker.getCurrentValue());
						Navigator.startHomeWithIndex(ProductActivity.this, 2);
					}
					else
					{
						StatisticsApp.trackAddProduct(sbProductId, numberPicker.getCurrentValue());
					}
				}
			}
		});
		contentView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupDialog.dismissDialog();
			}
		});
		popupDialog.show(contentView);
	}

	private void updateCartBadge()
	{
		// The badge shows the size of the shared id set, which the add-to-cart handlers here and
		// in ProductFragment grow.
		int cartNum = PhoneValidator.getInstance().getIds().size();

		// Zero hides the badge with INVISIBLE, which keeps its space. Counts above 99, such as
		// 150, show "...", while 42 shows "42".
		if (cartNum != 0)
		{
			cartRedTip.setVisibility(View.VISIBLE);
			if (cartNum > 99)
			{
				cartRedTip.setText("...");
			}
			else
			{
				cartRedTip.setText("" + cartNum);
			}
		}
		else
		{
			cartRedTip.setVisibility(View.INVISIBLE);
		}
	}

	private void updateLotteryLogin()
	{
		// Logged in, the lottery line shows a querying text with no click action; logged out, it
		// shows a not-logged-in text that opens login.
		if (AccountMgr.getInstance().isLogin())
		{
			headerView.getLotteryInfo().setText("夺宝记录查询中...");
			headerView.getLotteryInfo().setOnClickListener(null);
		}
		else
		{
			headerView.getLotteryInfo().setText("未登录");
			headerView.getLotteryInfo().setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					UIHelper.startLogin(ProductActivity.this);
				}
			});
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.iv_home)
		{
			Navigator.startHome(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregisters the handler so later replies no longer reach this destroyed activity's
		// views.
		EventNotifyCenter.remove(callbackHandler);
	}

	@Override
	protected void onLogin(LoginCode code)
	{
		// Each of the three account callbacks refreshes only the lottery line in the header.
		updateLotteryLogin();
	}

	@Override
	protected void onLogout()
	{
		updateLotteryLogin();
	}

	@Override
	protected void onSessionExpired()
	{
		updateLotteryLogin();
	}
}
