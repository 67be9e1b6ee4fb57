/*
 * Shows the signed-in user's cart in a pull-to-refresh list, with a footer that shows either
 * totals or a delete-selection bar. Requests go out through ShopHttpModule and their results come
 * back as messages to cartCallback, which is registered in onCreate and removed in onDestroy. Most
 * reloads are started by setRefreshing, whose MANUAL_REFRESHING pull event calls loadCartData. The
 * handlers share items (the last loaded list), totalMoney, isEditing and needLoad, while the
 * adapter owns the current selection. Cart product ids are mirrored into PhoneValidator's id set,
 * and every change to that set is announced with event 1281.
 */
package com.welvavan.go.ui.cart;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.SimpleBean;
import com.welvavan.go.bean.goods.OrderDetail;
import com.welvavan.go.bean.goods.Product;
import com.welvavan.go.bean.goods.ProductList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.statis.StatisticsApp;
import com.welvavan.go.toolbox.PhoneValidator;
import com.welvavan.go.ui.LoginBaseFragment;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.ui.adapter.CartAdapter;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginCode;

import java.util.ArrayList;

public class CartListFragment extends LoginBaseFragment implements View.OnClickListener {

	private TitleBar titleBar;
	private Button editButton;
	private Button snatchButton;
	private Button deleteButton;
	private Button balanceButton;
	private CheckBox selectAllBox;
	private TextView selectCountText;
	private TextView goodCountText;
	private TextView moneyText;
	private TextView noticeText;
	/**
	 * True while rows are selectable; the footer then shows its second child with the selected
	 * count.
	 */
	private boolean isEditing;
	/**
	 * Set from the server on each successful load, adjusted by count updates, and saved with the
	 * instance state.
	 */
	private int totalMoney;
	private LoadingDialog dialog;
	private ViewSwitcher footerSwitcher;
	private LinearLayout footerLayout;
	private PullToRefreshListView listView;
	private CartAdapter adapter;
	private LinearLayout noContentLayout;
	/**
	 * Mirror of the last loaded list, used for the item count, the select-all comparison and the
	 * saved state.
	 */
	private ArrayList<Product> items = new ArrayList<Product>();
	/**
	 * True until the first successful load; it gates the loading overlay in loadCartData and the
	 * automatic refresh in onResume.
	 */
	private boolean needLoad = true;
	
	public static final String TOTAL_MONEY_KEY = "total_money";
	private static final String RESOURCE_DATA_KEY = "resource_data";
	private static final String TAG = "CartListFragment";

	public static CartListFragment newInstance() {
		return new CartListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request can be sent, so message 520 from the first load has a
		// receiver.
		EventNotifyCenter.add(RequestCodes.class, cartCallback);
		dialog = new LoadingDialog(getActivity());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_cart_list, container, false);
		setTargetViewId(R.id.ll_content);
		titleBar = (TitleBar) root.findViewById(R.id.title_bar);
		initTitleBar();
		bindViews(root);
		// Called before any data exists, so the empty layout shows until a load or a restore fills
		// items.
		refreshCartView();

		// Only a fresh start goes to the network; a restored fragment reuses the saved list and
		// total.
		if (null == savedInstanceState) {
			if (AccountMgr.getInstance().isLogin()) {
				loadCartData();
			}
		} else {
			items = savedInstanceState.getParcelableArrayList(RESOURCE_DATA_KEY);
			totalMoney = savedInstanceState.getInt(TOTAL_MONEY_KEY, 0);
			if (items != null) {
				adapter.loadGoods(items, true);
				refreshCartView();
				// Republishes the ids of the restored items to the shared set.
				syncCartSelection();
			}

		}

		return root;
	}

	private void bindViews(View root) {
		snatchButton = (Button) root.findViewById(R.id.btn_snatch);
		deleteButton = (Button) root.findViewById(R.id.btn_delete);
		balanceButton = (Button) root.findViewById(R.id.btn_balance);
		selectAllBox = (CheckBox) root.findViewById(R.id.cb_select_all);
		snatchButton.setOnClickListener(this);
		balanceButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		selectAllBox.setOnClickListener(this);

		selectCountText = (TextView) root.findViewById(R.id.tv_select_count);
		goodCountText = (TextView) root.findViewById(R.id.tv_good_count);

		moneyText = (TextView) root.findViewById(R.id.tv_money);
		noticeText = (TextView) root.findViewById(R.id.tv_notice);

		footerSwitcher = (ViewSwitcher) root.findViewById(R.id.footer);
		footerLayout = (LinearLayout) root.findViewById(R.id.footer_layout);
		noContentLayout = (LinearLayout) root.findViewById(R.id.no_content_ll);

		listView = (PullToRefreshListView) root.findViewById(R.id.cart_listview);
		adapter = new CartAdapter(getActivity());
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadCartData();
			}

		});
		// The pull-to-refresh library served (2.1.1) does not call onRefresh from setRefreshing, so a
		// refresh started in code reloads the cart here.
		listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {
					loadCartData();
				}
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The item comes from the adapter the list actually holds, and a null item is
				// ignored.
				Product product = (Product) parent.getAdapter().getItem(position);
				if (null != product) {

					if (isEditing) {
						// While editing, tapping the only selected item clears it and leaves edit
						// mode; any other tap toggles that item and refreshes the select-all box
						// and the count.
						if (adapter.getSelectedIds().size() == 1 && adapter.getSelectedIds().contains(product.spellbuyProductId)) {
							adapter.clearSelection();
							isEditing = false;
							adapter.setEditMode(isEditing);
							updateFooterState(isEditing);
						} else {
							adapter.toggleSelect(product);
							selectAllBox.setChecked(adapter.getSelectedIds().size()==items.size());
							selectCountText.setText(String.format(getActivity().getResources().getString(
									R.string.product_select_count), adapter.getSelectedIds().size()));
						}

					} else {
						// Limited products cap the purchase at productLimit, others at the unsold
						// amount; for example, productPrice 100 with currentBuyCount 40 gives 60.
						int maxBuyTimes = (product.limited == 1 ? product.productLimit : (product.productPrice - product.currentBuyCount));
						Navigator.startGoodsActivity(getActivity(), product.productId, product.spellbuyProductId,
								product.singlePrice, maxBuyTimes, product.detailUrl, 0);
					}

				}

			}
		});
		listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Product product = (Product) parent.getAdapter().getItem(position);
				// While editing, a long press on the only selected item clears it and leaves edit
				// mode, and is consumed. Any other long press is not consumed, so the list also
				// delivers it as a normal item click, whose handler decides the selection.
				boolean isConsume = true;
				if (null != product) {
					if (isEditing) {
						if (adapter.getSelectedIds().size() == 1 && adapter.getSelectedIds().contains(product.spellbuyProductId)) {
							adapter.clearSelection();
							isEditing = false;
							adapter.setEditMode(isEditing);
						}
						updateFooterState(isEditing);
						isConsume = !isEditing;

					} else {
						// Outside edit mode isConsume stays true, so the press is consumed: edit
						// mode starts with this item toggled and no goods screen opens.
						adapter.toggleSelect(product);
						isEditing = true;
						adapter.setEditMode(isEditing);
						updateFooterState(isEditing);
						selectAllBox.setChecked(adapter.getSelectedIds().size()==items.size());
					}
				}
				return isConsume;
			}
		});

	}

	private void initTitleBar() {

		TextView textView = new TextView(getActivity());
		textView.setText("清单");
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(18f);
		titleBar.setCenterView(textView);

		titleBar.setRightLayout(R.layout.layout_title_right_button);

		// Looked up after setRightLayout, which supplies the layout that holds the edit button.
		editButton = (Button) titleBar.findViewById(R.id.btn_edit);
		editButton.setTextColor(getActivity().getResources().getColor(R.color.text_color_red_cc));
		editButton.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.btn_right_gray_selector));
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(this);
	}

	/**
	 * Offline, it hides everything, shows the no-network state and empties the shared selection.
	 * Logged out, it shows only the empty layout. Otherwise it requests the cart, showing the
	 * loading overlay only before the first success, and the reply arrives as message 520.
	 */
	private void loadCartData() {

		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			noContentLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			showNoNetwork();
			clearCartSelection();
		} else {
			noContentLayout.setVisibility(View.GONE);
			if (AccountMgr.getInstance().isLogin()) {
				if (needLoad) {
					showLoading();
				}
				ShopHttpModule.getInstance().requestCartList();
			} else {
				listView.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
				footerLayout.setVisibility(View.GONE);
				noContentLayout.setVisibility(View.VISIBLE);
			}

		}

	}

	private View.OnClickListener reloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadCartData();
		}
	};

	/**
	 * Gives the base fragment the listener for its retry control, which reloads the cart.
	 */
	@Override
	public View.OnClickListener getRetryListener() {
		return reloadClickListener;
	}

	/**
	 * Empties the shared id set and announces the change so listeners of 1281 update.
	 */
	private void clearCartSelection() {
		PhoneValidator.getInstance().getIds().clear();
		EventNotifyCenter.notifyEvent(RequestCodes.class, 1281);
	}

	private CallbackHandler cartCallback = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = 520)
		public void onRecvCartList(boolean success, ProductList products) {
			Logger.debug(TAG, "Response CartList info is %s", products);
			clearStatus();
			if (success) {
				listView.onRefreshComplete();

				// A success replaces items rather than appending, hands the same list to the
				// adapter, republishes the ids and clears needLoad so later loads skip the
				// overlay.
				totalMoney = products.totalMoney;
				CartListFragment.this.items.clear();
				CartListFragment.this.items.addAll(products.items);
				adapter.loadGoods(products.items, true);
				syncCartSelection();
				refreshCartView();
				needLoad = false;
			} else {
				// A failed pull refresh only stops the spinner and keeps the rows on screen; a
				// failed first load or retry switches to the failure screen.
				if (listView.isRefreshing()) {
					listView.onRefreshComplete();
				} else {
					showLoadFailure();
				}
			}
		}

		@EventNotifyCenter.MessageHandler(message = 522)
		public void onRemoveProductFromCart(boolean success, String msg) {
			if (success) {
				// Removes the currently selected ids, the ones sent for deletion, from the shared
				// set before announcing it.
				PhoneValidator.getInstance().getIds().removeAll(adapter.getSelectedIds());
				EventNotifyCenter.notifyEvent(RequestCodes.class, 1281);
				isEditing = false;
				adapter.setEditMode(isEditing);
				// setRefreshing starts the manual refresh, whose pull event reloads the cart from the server.
				listView.setRefreshing();
			} else {
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_network),
							Toast.LENGTH_SHORT).show();
				} else if (!EmptyUtils.empty(msg)) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}

			}
		}

		@EventNotifyCenter.MessageHandler(message = 523)
		public void onUpdateProductCount(boolean success, String msg, int price, int count, Product product) {
			if (success) {
				// Adds count minus price to the total: price 3 and count 5 add 2. The view
				// refreshes whether or not the update succeeded.
				totalMoney += (count - price);
			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
			refreshCartView();
		}

		@EventNotifyCenter.MessageHandler(message = 521)
		public void onRecvProduct(boolean success, String msg, int productId) {
			if (success) {
				// A product added to the cart triggers a refresh, whose pull event reloads the
				// list.
				listView.setRefreshing();
			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}

		@EventNotifyCenter.MessageHandler(message = 524)
		public void onJoinNewPeriod(boolean success, String msg) {
			if (success) {
				// The false argument starts the refresh without scrolling the header into view,
				// but its pull event still reloads the cart.
				listView.setRefreshing(false);
			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}

		@EventNotifyCenter.MessageHandler(message = 771)
		public void onOrderCancel(boolean success, SimpleBean result, String msg) {
			// Reloads on every cancel result, successful or not.
			listView.setRefreshing();
		}

		@EventNotifyCenter.MessageHandler(message = 769)
		public void onOrderSubmit(boolean success, OrderDetail orderDetail, String msg) {
			// Closes the progress opened by the balance button before either outcome.
			dialog.dismissProgress();
			if (success) {
				Navigator.startOrderPay(getActivity(), orderDetail);
			} else {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs only after a first successful load; setRefreshing(true) reloads through the pull
		// event, while the first display relies on onCreateView.
		if (AccountMgr.getInstance().isLogin() && !needLoad)
			listView.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_retry:
			case R.id.btn_reload:
				loadCartData();
				break;
			case R.id.btn_snatch:
				// Posts event 1280 with argument 0 to RequestCodes listeners.
				EventNotifyCenter.notifyEvent(RequestCodes.class, 1280, 0);
				break;
			case R.id.btn_edit:
				// Entering or leaving edit mode unchecks select-all. The adapter gets the new mode
				// before the flag flips, and refreshCartView then redraws the footer for it.
				selectAllBox.setChecked(false);
				adapter.setEditMode(!isEditing);
				isEditing = !isEditing;
				refreshCartView();
				break;
			case R.id.btn_delete: {
				// Deleting with nothing selected only shows a hint.
				if (adapter.getSelectedIds().size() == 0) {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.select_delete),
							Toast.LENGTH_SHORT).show();
				} else {
					SpannableString msg = new SpannableString(getActivity().getResources().getString(
							R.string.delete_ensure));
					dialog.showOkCancelDialog("", msg, "确定", Color.TRANSPARENT, "取消", getActivity()
							.getResources().getColor(R.color.text_color_cc), true, new LoadingDialog.OkCancelListener() {

						@Override
						public void onOk() {
							// Copies the selected ids into an int array, in the selection's
							// iteration order, for the removal request, whose reply is message
							// 522.
							int[] ids = new int[adapter.getSelectedIds().size()];
							int index = 0;
							for (Integer id : adapter.getSelectedIds()) {
								ids[index] = id;
								index++;

							}
							Object[] res = adapter.getSelectedIds().toArray();
							ShopHttpModule.getInstance().removeProductFromCart(ids);

						}

						@Override
						public void onCancel() {
						}
					});

				}
			}
				break;
			case R.id.cb_select_all: {
				// Select-all clears when the selection size equals the item count and otherwise
				// adds every item id: with 3 items, 3 selected clears and 2 selected selects all.
				if (adapter.getSelectedIds().size() == items.size()) {
					adapter.clearSelection();
				} else {
					for (Product product : items) {
						adapter.getSelectedIds().add(product.spellbuyProductId);
					}
				}
				refreshCartView();
			}
				break;
			case R.id.btn_balance:
				// Submits the order only when online; the progress stays up until message 769
				// arrives.
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					dialog.showProgress(getActivity(),"加载中...");
					ShopHttpModule.getInstance().submitOrder();
					StatisticsApp.trackSubmitOrder();
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	/**
	 * An empty list shows only the no-content layout; otherwise the list, footer and edit button
	 * appear and the footer follows the current mode.
	 */
	private void refreshCartView() {

		if (EmptyUtils.empty(items)) {
			noContentLayout.setVisibility(View.VISIBLE);
			footerLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			noContentLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			updateFooterState(isEditing);
		}

	}

	/**
	 * Child 1 is the editing footer with the selected count; child 0 shows the item count and the
	 * total.
	 */
	private void updateFooterState(boolean isEditing) {
		if (isEditing) {
			editButton.setText("完成");
			footerSwitcher.setDisplayedChild(1);
			selectCountText.setText(String.format(getActivity().getResources().getString(R.string.product_select_count),
					adapter.getSelectedIds().size()));
		} else {
			editButton.setText("编辑");
			footerSwitcher.setDisplayedChild(0);
			goodCountText.setText(String.format(getActivity().getResources().getString(R.string.product_total_count),
					items.size()));
			moneyText.setText(totalMoney + "夺金宝");
			updateTotalMoney();
		}

	}

	private void updateTotalMoney() {
		moneyText.setText(totalMoney + "夺金币");
		// Above 50 the notice turns red with a high-spend warning; 50 or less shows the normal
		// tip, so 51 warns and 50 does not.
		if (totalMoney > 50) {
			noticeText.setText(getActivity().getResources().getString(R.string.high_invest_remain));
			noticeText.setTextColor(Color.RED);
		} else {
			noticeText.setText(getActivity().getResources().getString(R.string.snatch_tip));
			noticeText.setTextColor(Color.parseColor("#99000000"));
		}
	}

	/**
	 * Rebuilds the shared set from scratch with every cart item's id, then announces it with 1281.
	 */
	private void syncCartSelection() {
		PhoneValidator.getInstance().getIds().clear();
		if (!EmptyUtils.empty(items)) {
			for (Product product : items) {
				PhoneValidator.getInstance().getIds().add(product.spellbuyProductId);
			}
		}
		EventNotifyCenter.notifyEvent(RequestCodes.class, 1281);

	}

	/**
	 * Hides all cart views before the base failure view is shown.
	 */
	private void showLoadFailure() {
		noContentLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		editButton.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		showEmpty();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(RESOURCE_DATA_KEY, items);
		outState.putInt(TOTAL_MONEY_KEY, totalMoney);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so that no message reaches this fragment after it is destroyed.
		EventNotifyCenter.remove(cartCallback);
	}

	@Override
	protected void onLogin(LoginCode status) {
		// A login reloads the cart for the new account.
		loadCartData();
	}

	@Override
	protected void onLogout() {
		// Once logged out, loadCartData shows the empty layout or the offline state, and the
		// shared selection is then emptied and announced.
		loadCartData();
		PhoneValidator.getInstance().getIds().clear();
		EventNotifyCenter.notifyEvent(RequestCodes.class, 1281);

	}

	@Override
	protected void onSessionExpired() {
		// An expired session reloads, which for a logged-out account shows the empty layout.
		loadCartData();
	}

}
