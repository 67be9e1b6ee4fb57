/*
 * Shows the user's shipping addresses in a pull-to-refresh list and opens the address editor to
 * add or change one. A load can be started from onCreate, the retry listener, a pull, or an OK
 * result from the editor, and each sends ShopHttpModule.requestUserAddressList; loadAddresses
 * sends it only when the network is available. The reply arrives later as message 1027 at
 * addressCallback, which is registered in onCreate and removed in onDestroy. The callback refills
 * the shared addresses list, moves the default entry to the front and notifies the adapter, which
 * reads that same list in getCount and getView. The list is saved in onSaveInstanceState so a
 * recreated activity can show it without a new request.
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
 * Implements OnClickListener itself so the title-bar button and the empty-state button share one
 * onClick.
 */
public class AddressMgrActivity extends StatusBaseActivty implements
		View.OnClickListener {
	public static final String RESOURCE_DATA_KEY = "resource_data";
	private static final int MODE_NORMAL = 0;
	private static final int MODE_SELECT = 1;
	/**
	 * Shared by the callback, the adapter and onSaveInstanceState. The callback changes its
	 * contents in place, but onCreate replaces the reference with the restored list, which is why
	 * getCount checks for null.
	 */
	private ArrayList<ShippingAddress> addresses = new ArrayList<ShippingAddress>();
	private Button saveButton;
	private Button addAddressButton;
	private LayoutInflater mInflater;
	private TitleBar titleBar;
	private Activity activity;

	private PullToRefreshListView listView;
	private TextView bottomNoticeView;
	private AddressMgrAdapter adapter;

	/**
	 * A retry goes through loadAddresses, so it repeats the network check and shows the loading
	 * status again.
	 */
	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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
		// onRefreshComplete and clearStatus run before the success check, so both the pull spinner
		// and the loading status are cleared on failure as well.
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
					// moveDefaultToTop reorders in place and returns the same list, so this
					// assignment keeps the reference the adapter reads.
					addresses = moveDefaultToTop(addresses);
					showAddressList();
				}
			} else {
				// On failure the list from the previous load stays as it is; only the message text
				// is shown.
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_mgr);
		setTargetViewId(R.id.address_listview);

		// Registered before any request is sent, so the reply to loadAddresses cannot arrive
		// before there is a handler. onDestroy removes it.
		EventNotifyCenter.add(RequestCodes.class, addressCallback);

		activity = this;

		// Must be set before initListView, which inflates the footer with it.
		mInflater = LayoutInflater.from(activity);

		// Both must run before any load, because loadAddresses and the callback use
		// addAddressButton and listView.
		initTitleBar();
		initListView();

		// A fresh start goes to the network. After recreation a non-empty list saved in
		// onSaveInstanceState is shown without a request.
		if (savedInstanceState == null) {
			loadAddresses();
		} else {
			// Replaces the field with the restored list. The adapter was created in initListView
			// and reads the field on every call, so it sees the new list.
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
		txtNavTitle.setText("地址管理");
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

			// The right button, labelled for adding, sends its clicks to this activity's onClick.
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

		// Inflated with no parent and kept hidden. showAddressList shows it once there is at least
		// one address.
		bottomNoticeView = (TextView) mInflater.inflate(
				R.layout.include_bottom_notice, null);
		bottomNoticeView.setVisibility(View.GONE);
		listView.getRefreshableView().addFooterView(bottomNoticeView);

		// A pull sends the request directly, without the network check or showLoading. The reply's
		// onRefreshComplete stops the spinner.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshview) {
				ShopHttpModule.getInstance().requestUserAddressList();
			}
		});

		adapter = new AddressMgrAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Load address list.
	 */
	private void loadAddresses() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			showNoNetwork();
			// Hides the add button so only the no-network status is shown.
			addAddressButton.setVisibility(View.GONE);
		} else {
			showLoading();
			ShopHttpModule.getInstance().requestUserAddressList();
		}
	}

	/* 保存地址列表信息 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the list even when it is empty. onCreate then treats an empty restored list as a
		// reason to load again.
		outState.putParcelableArrayList(RESOURCE_DATA_KEY, addresses);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK return triggers a refresh whatever the requestCode. setRefreshing only
		// shows the spinner (it does not call the refresh listener), so the reload is requested here.
		if (resultCode == RESULT_OK) {
			// setRefreshing only shows the spinner; the request is sent on the next line.
			listView.setRefreshing(true);
			ShopHttpModule.getInstance().requestUserAddressList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed so a destroyed activity no longer receives address replies.
		EventNotifyCenter.remove(addressCallback);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both buttons open the editor with no address, "add_address" and 0. An OK result from the
		// editor reloads the list in onActivityResult.
		if (id == R.id.btn_save || id == R.id.btn_add_address) {
			Navigator.startAddressEdit(activity, null, "add_address", 0);
		}
	}

	/* 展示用户地址列表 */
	private void showAddressList() {
		// Reverses the empty state that the callback sets when it gets no items.
		addAddressButton.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		bottomNoticeView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	class AddressMgrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addresses == null ? 0 : addresses.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the address. getView reads the address from the addresses
			// list itself.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ShippingAddress address = addresses.get(position);

			 AddressMgrViewHolder holder;
			// A recycled row already carries its holder as its tag, so the three lookups run only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new AddressMgrViewHolder();
				convertView = mInflater.inflate(R.layout.listitem_address_mgr,
						null);
				holder.consigneeText = (TextView) convertView
						.findViewById(R.id.tv_consignee);
				holder.phoneText = (TextView) convertView
						.findViewById(R.id.tv_phone_number);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.tv_address);
				convertView.setTag(holder);
			} else {
				holder = (AddressMgrViewHolder) convertView.getTag();
			}

			holder.consigneeText.setText(address.consignee);
			holder.phoneText.setText(address.phone);

			// Status 1 is the same test moveDefaultToTop uses to pick the entry it moves to the
			// front.
			if (address.status == 1) {
				// For example, province "A", city "B", district "C" and address "No. 5" display as
				// the colored marker followed by "ABC No. 5". The HTML form is used only so the
				// marker can carry its own color.
				String defaultAddrFlagAddr = "<font color='#ff5200'>[默认地址]</font>"
						+ address.province
						+ address.city
						+ address.district
						+ " "
						+ address.address;
				holder.addressText.setText(Html.fromHtml(defaultAddrFlagAddr));
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.image_folder_selector));
			} else {
				String addr = address.province + address.city
						+ address.district + " " + address.address;
				holder.addressText.setText(addr);
				convertView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.image_folder_selector));
			}

			// A new listener is bound on every call, so a recycled row opens the address it
			// currently shows, passing "update_address" and 1.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Navigator.startAddressEdit(activity, address,
							"update_address", 1);
				}
			});
			return convertView;
		}
	}

	private static class AddressMgrViewHolder {
		TextView consigneeText;
		TextView phoneText;
		TextView addressText;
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
		// If more than one entry has status 1, the last one found is moved. For example, [a,
		// b(default), c] becomes [b, a, c].
		ShippingAddress defaultAddress = null;
		for (ShippingAddress address : addresses) {
			if (address.status == 1)
				defaultAddress = address;
		}
		if (defaultAddress != null) {
			// ArrayList.remove(Object) removes the first element equal to it, and add(0, ...)
			// reinserts it at the front, so the list size does not change.
			addresses.remove(defaultAddress);
			addresses.add(0, defaultAddress);
		}
		return addresses;
	}
}
