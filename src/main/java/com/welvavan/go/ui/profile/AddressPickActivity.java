/*
 * Lets the user pick one shipping address and hand it back to the caller: tapping a row finishes
 * with RESULT_OK and puts the chosen ShippingAddress in the result intent under "select_address".
 * The list is loaded, refreshed and restored the same way as in AddressMgrActivity. Requests go to
 * requestUserAddressList, and the message-1027 handler refills addresses, moves the default to the
 * top and notifies AddressPickAdapter. selectedAddressId comes from the EXTRA_ADDRESS_ID intent
 * extra or from saved state, and the row whose id matches it shows a check icon. Each row's edit
 * icon opens the address editor, and an OK result from the editor reloads the list.
 */
package com.welvavan.go.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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
import com.welvavan.go.bean.address.ShippingAddress;
import com.welvavan.go.bean.address.ShippingAddressList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.ui.Navigator;

import java.util.ArrayList;

/**
 * 地址选择页
 */
public class AddressPickActivity extends StatusBaseActivty implements
		View.OnClickListener {
	public static final String RESOURCE_DATA_KEY = "resource_data";
	/**
	 * The same key is used for the intent extra and for the saved-state entry.
	 */
	public static final String EXTRA_ADDRESS_ID = "address_id";
	public static final int MODE_NORMAL = 0;
	/**
	 * MODE_SELECT is passed as the last argument to the editor from the edit icon.
	 */
	public static final int MODE_SELECT = 1;
	/**
	 * Only compared against each address id. With the default of 0, a row is marked only if an
	 * address has id 0.
	 */
	private int selectedAddressId;
	/**
	 * Shared by the callback, the adapter and onSaveInstanceState. onCreate may replace the
	 * reference with the restored list, which is why getCount checks for null.
	 */
	private ArrayList<ShippingAddress> addresses = new ArrayList<ShippingAddress>();
	private Button saveButton;
	private Button addAddressButton;
	private LayoutInflater mInflater;
	private TitleBar titleBar;
	private Activity activity;

	private PullToRefreshListView listView;
	private TextView bottomNoticeView;
	private AddressPickAdapter adapter;

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Goes through loadAddresses, so a retry checks the network again before sending a
			// request.
			loadAddresses();
		}
	};

	@Override
	public View.OnClickListener getRetryListener() {
		return retryClickListener;
	}

	/**
	 * 消息回调处理
	 */
	private CallbackHandler addressCallback = new CallbackHandler() {
		// onRefreshComplete and clearStatus run on both outcomes, so the spinner and the loading
		// status are cleared even when the load fails.
		@EventNotifyCenter.MessageHandler(message = 1027)
		public void onReceiveUserAddress(boolean isSuccess, ShippingAddressList addressList, String msg) {
			Logger.debug(this, "UserAddressListResp = " + addressList);

			listView.onRefreshComplete();
			clearStatus();

			if (isSuccess) {
				// An empty result empties the list, hides it and shows the add button.
				if (CollectionUtils.empty(addressList.items)) {
					addresses.clear();
					listView.setVisibility(View.GONE);
					addAddressButton.setVisibility(View.VISIBLE);
				} else {
					addresses.clear();
					addresses.addAll(addressList.items);
					// moveDefaultToTop returns the same list instance, so the adapter keeps
					// reading the same object.
					addresses = moveDefaultToTop(addresses);
					showAddressList();
				}
			} else {
				// The rows from the last successful load stay visible; only the message is shown.
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_mgr);
		setTargetViewId(R.id.address_listview);

		// Registered before the first request so the reply always has a handler. onDestroy removes
		// it.
		EventNotifyCenter.add(RequestCodes.class, addressCallback);

		activity = this;

		// Needed by initListView for the footer and by the adapter for each row.
		mInflater = LayoutInflater.from(activity);

		initTitleBar();
		// Both must run before loading, because loadAddresses and the callback use
		// addAddressButton and listView.
		initListView();

		// A fresh start reads the selection from the intent and loads from the network. After
		// recreation the selection and a non-empty list come from saved state without a request.
		if (savedInstanceState == null) {
			// Defaults to 0 when the caller passes no id.
			selectedAddressId = getIntent().getIntExtra(EXTRA_ADDRESS_ID, 0);
			loadAddresses();
		} else {
			// Restored together with the list so the check mark stays on the same row after
			// recreation.
			selectedAddressId = savedInstanceState.getInt(EXTRA_ADDRESS_ID, 0);
			addresses = savedInstanceState
					.getParcelableArrayList(RESOURCE_DATA_KEY);
			// An empty saved list (none yet, or the first load failed) is loaded again.
			if (CollectionUtils.empty(addresses)) {
				loadAddresses();
			} else {
				showAddressList();
			}
		}

	}

	/**
	 * Initial title bar.
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);

		titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);

		TextView txtNavTitle = (TextView) titleBar
				.findViewById(R.id.header_title);
		txtNavTitle.setText("选择地址");
		txtNavTitle.setTextColor(getResources().getColor(R.color.text_color_dd));

		ImageView imgNavBack = (ImageView) titleBar
				.findViewById(R.id.sys_header_back);
		imgNavBack.setImageResource(R.drawable.btn_nav_back_selector2);

		View viewBack = (View) imgNavBack.getParent();
		viewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The right-hand add button sends its clicks to this activity's onClick, which opens the
		// editor in add mode.
		titleBar.setRightLayout(R.layout.layout_title_right_button);
		saveButton = (Button) titleBar.findViewById(R.id.btn_save);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("添加");
		saveButton.setTextColor(Color.parseColor("#ff5200"));
		saveButton.setOnClickListener(this);
	}

	/***
	 * Initial listview.
	 */
	private void initListView() {
		addAddressButton = (Button) findViewById(R.id.btn_add_address);
		addAddressButton.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.address_listview);

		// The footer stays hidden until showAddressList finds at least one address.
		bottomNoticeView = (TextView) mInflater.inflate(
				R.layout.include_bottom_notice, null);
		bottomNoticeView.setVisibility(View.GONE);
		listView.getRefreshableView().addFooterView(bottomNoticeView);

		// A pull sends the request straight away, with no network check and no loading status. The
		// reply stops the spinner.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshview) {
				ShopHttpModule.getInstance().requestUserAddressList();
			}
		});

		adapter = new AddressPickAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Load address list.
	 */
	private void loadAddresses() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			showNoNetwork();
			// Hides the add button so only the no-network status is visible.
			addAddressButton.setVisibility(View.GONE);
		} else {
			showLoading();
			ShopHttpModule.getInstance().requestUserAddressList();
		}
	}

	/* 保存地址列表信息和选中的地址 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(RESOURCE_DATA_KEY, addresses);
		// Saved next to the list so both survive recreation.
		outState.putInt(EXTRA_ADDRESS_ID, selectedAddressId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK return refreshes the list; requestCode is not checked. setRefreshing only
		// shows the spinner, so the reload is requested here.
		if (resultCode == RESULT_OK) {
			// setRefreshing only shows the spinner, so the reload is requested here.
			listView.setRefreshing(true);
			ShopHttpModule.getInstance().requestUserAddressList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops replies from reaching a destroyed activity.
		EventNotifyCenter.remove(addressCallback);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Adds a new address with no existing address, "add_address" and 0. Its OK result triggers
		// a reload in onActivityResult.
		if (id == R.id.btn_save || id == R.id.btn_add_address) {
			Navigator.startAddressEdit(activity, null, "add_address", 0);
		}
	}

	/* 展示用户地址列表 */
	private void showAddressList() {
		addAddressButton.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		bottomNoticeView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	class AddressPickAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when the list restored in onCreate is null.
			return addresses == null ? 0 : addresses.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the address. getView reads from addresses directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ShippingAddress address = addresses.get(position);

			 AddressPickViewHolder holder;
			if (convertView == null) {
				holder = new AddressPickViewHolder();
				// Uses the pick layout, which adds the check and edit icons to the fields the
				// manager row has.
				convertView = mInflater.inflate(R.layout.listitem_address_pick,
						null);
				holder.selectedIcon = (ImageView) convertView
						.findViewById(R.id.iv_selected);
				holder.consigneeText = (TextView) convertView
						.findViewById(R.id.tv_consignee);
				holder.phoneText = (TextView) convertView
						.findViewById(R.id.tv_phone_number);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.tv_address);
				 holder.editIcon = (ImageView)
				 convertView.findViewById(R.id.iv_edit);
				convertView.setTag(holder);
			} else {
				holder = (AddressPickViewHolder) convertView.getTag();
			}

			holder.consigneeText.setText(address.consignee);
			holder.phoneText.setText(address.phone);

			// INVISIBLE keeps the icon's space in the layout, so marked and unmarked rows stay
			// aligned. For example, with selectedAddressId 7, only the row whose address.id is 7
			// shows the icon.
			holder.selectedIcon.setVisibility(selectedAddressId == address.id ? View.VISIBLE
					: View.INVISIBLE);
			// The icon has its own listener, so tapping it opens the editor instead of selecting
			// the row. It is bound again on every call, so a recycled row edits the address it now
			// shows.
			holder.editIcon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Navigator
							.startAddressEdit(activity, address,
									"update_address", MODE_SELECT);
				}
			});

			// Status 1 is the default entry, the same one moveDefaultToTop moved to position 0.
			if (address.status == 1) {
				// For example, province "A", city "B", district "C" and address "No. 5" give the
				// colored marker followed by "ABC No. 5". The HTML form exists only to color the
				// marker.
				String defaultAddrFlagAddr = "<font color='#ff5200'>[默认地址]</font>"
						+ address.province
						+ address.city
						+ address.district
						+ " "
						+ address.address;
				holder.addressText.setText(Html.fromHtml(defaultAddrFlagAddr));
			} else {
				String addr = address.province + address.city
						+ address.district + " " + address.address;
				holder.addressText.setText(addr);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The whole ShippingAddress is put in as a Parcelable, the same way the list
					// is saved in onSaveInstanceState.
					intent.putExtra("select_address", address);
					setResult(RESULT_OK, intent);
					// Finishing right after setResult delivers the chosen address to the activity
					// that started this one.
					finish();
				}
			});

			return convertView;
		}
	}

	private static class AddressPickViewHolder {
		ImageView selectedIcon;
		TextView consigneeText;
		TextView phoneText;
		TextView addressText;
		ImageView editIcon;
	}

	/**
	 * Put default address to top of list automatically.
	 * 
	 * @param addresses
	 *            ArrayList<ShippingAddress> array
	 * @return the same list, with the default address moved to the top
	 */
	private ArrayList<ShippingAddress> moveDefaultToTop(
			ArrayList<ShippingAddress> addresses) {
		// When several entries have status 1, the last one found is moved. For example, [a,
		// b(default), c] becomes [b, a, c].
		ShippingAddress defaultAddress = null;
		for (ShippingAddress address : addresses) {
			if (address.status == 1)
				defaultAddress = address;
		}
		if (defaultAddress != null) {
			// remove(Object) drops the first equal element and add(0, ...) puts it back at the
			// front, so the size does not change.
			addresses.remove(defaultAddress);
			addresses.add(0, defaultAddress);
		}
		return addresses;
	}
}
