/*
 * Shows an order confirmation screen for a cart passed in as a Parcelable, with the product count,
 * the total and a product list that can be folded open or shut, and submits the order. The cart is
 * read in onCreate before any view is filled, because initViews and the adapter both read it.
 * Tapping the commit button starts ShopHttpModule.submitOrder under a loading dialog. The reply
 * comes back through orderSubmitHandler, which is registered with EventNotifyCenter in onCreate
 * and removed in onDestroy. A successful reply opens the payment screen and closes this one.
 */
package com.welvavan.go.ui.cart;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.OrderDetail;
import com.welvavan.go.bean.goods.Product;
import com.welvavan.go.bean.goods.ProductList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.statis.StatisticsApp;
import com.welvavan.go.ui.Navigator;

public class OrderConfirmActivity extends Activity implements View.OnClickListener {

    /**
     * One key serves both the launch intent extra and the saved-state bundle, so the same cart is
     * found on first start and after recreation.
     */
    private static final String CART_RESP_INFO_KEY = "cart_resp_info";

    /**
     * Must be non-null once onCreate has assigned it, since initViews and GoodsAdapter dereference
     * it without checks.
     */
    private ProductList cartInfo;

    private TitleBar titleBar;
    private Activity activity;
    private LoadingDialog loadingDialog;

    private TextView productCountText;
    private ImageView arrowIcon;
    private RelativeLayout inventoryLayout;
    private ListView productsListView;
    private TextView redPacketText;
    private CheckBox redPacketCheckBox;
    private RelativeLayout redPacketLayout;
    private TextView redPacketPayText;
    private TextView productMoneyText;
    private TextView realPayText;
    private Button commitButton;

    private GoodsAdapter goodsAdapter;

    /**
     * Starts false, so the product list begins folded shut; it is flipped at the end of each tap
     * on the inventory row.
     */
    private boolean listExpanded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        EventNotifyCenter.add(RequestCodes.class, orderSubmitHandler);
        activity = this;

        loadingDialog = new LoadingDialog(activity);

        // A null bundle means a fresh launch, so the cart comes from the intent; otherwise it
        // comes from what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            cartInfo = getIntent().getParcelableExtra(CART_RESP_INFO_KEY);
        } else {
            cartInfo = savedInstanceState.getParcelable(CART_RESP_INFO_KEY);
        }

        // Runs after cartInfo is assigned because initViews formats its count and total straight
        // away.
        initTitleBar();
        initViews();

    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView tv_title = (TextView) titleBar.findViewById(R.id.header_title);
        tv_title.setText("确认订单");
        tv_title.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView ic_back = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        ic_back.setImageResource(R.drawable.btn_nav_back_selector2);
        View back_layout = (View) ic_back.getParent();
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderConfirmActivity.this.finish();
            }
        });
    }

    private void initViews() {
        productCountText = (TextView) findViewById(R.id.tv_product_count);
        productCountText.setText(String.format(activity.getResources().getString(
                R.string.product_count), cartInfo.productCount));
        arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
        inventoryLayout = (RelativeLayout) findViewById(R.id.rly_inventory);
        inventoryLayout.setOnClickListener(this);
        productsListView = (ListView) findViewById(R.id.products_listview);
        redPacketText = (TextView) findViewById(R.id.tv_red_packet);
        redPacketCheckBox = (CheckBox) findViewById(R.id.cb_red_packet);
        redPacketLayout = (RelativeLayout) findViewById(R.id.rly_red_packet);
        redPacketPayText = (TextView) findViewById(R.id.tv_red_packet_pay);
        productMoneyText = (TextView) findViewById(R.id.tv_product_money);
        productMoneyText.setText(cartInfo.totalMoney + "夺宝币");
        realPayText = (TextView) findViewById(R.id.tv_real_pay);
        // Appends a fixed ".00" to the total's text, so a total that prints as 25 shows as
        // "25.00元".
        realPayText.setText(cartInfo.totalMoney+".00"+"元");
        commitButton = (Button) findViewById(R.id.btn_order_commit);
        commitButton.setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the cart under the same key onCreate reads back after recreation.
        outState.putParcelable(CART_RESP_INFO_KEY, cartInfo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rly_inventory) {
            // Folds the list shut if it is open, or opens it and fills it, then flips the flag so
            // the next tap does the opposite.
            if (listExpanded) {
                arrowIcon.setImageResource(R.drawable.ic_arrow_down);
                productsListView.setVisibility(View.GONE);
            } else {
                arrowIcon.setImageResource(R.drawable.ic_arrow_up);
                productsListView.setVisibility(View.VISIBLE);
                // The adapter is created on the first opening only; later openings just refresh it
                // against the current cartInfo.items.
                if (goodsAdapter == null) {
                    goodsAdapter = new GoodsAdapter();
                    productsListView.setAdapter(goodsAdapter);
                } else {
                    goodsAdapter.notifyDataSetChanged();
                }
                // Must come after the adapter is attached, because adjustListViewHeight reads it
                // back from the list and does nothing if there is none.
                adjustListViewHeight(productsListView);
            }
            listExpanded = !listExpanded;
        } else if (id == R.id.rly_red_packet) { // 红包点击不做处理
        } else if (id == R.id.btn_order_commit) {
            // The network is checked before the loading dialog is shown, so the dialog only
            // appears when a request is really sent.
            if (!NetworkUtils.isNetworkAvailable(activity)) { // 判断网络状况
                Toast.makeText(activity, activity.getResources().getString(
                        R.string.network_error), Toast.LENGTH_SHORT).show();
            } else {
                // 显示Loading
                loadingDialog.showLoading(activity, "加载中...");
                // The result does not come back here; it arrives later as message 769 in
                // orderSubmitHandler, which also dismisses the dialog.
                ShopHttpModule.getInstance().submitOrder();
                // 统计订单提交
                StatisticsApp.trackSubmitOrder();
            }
        }

    }

    // 提交订单返回
    private CallbackHandler orderSubmitHandler = new CallbackHandler() {
        // On success, hands the returned OrderDetail to the payment screen and finishes, so Back
        // does not return to this screen; on failure, shows the server's message and keeps the
        // screen open for another try.
        @EventNotifyCenter.MessageHandler(message = 769)
        public void onOrderSubmit(boolean isSuccess, OrderDetail result, String msg) {
            loadingDialog.dismissLoading();
            if (isSuccess) {
                Navigator.startOrderPay(activity, result);
                finish();
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Gives the list a fixed height that fits every row. Each row is built fresh with a null
     * convertView and measured with no limits (0, 0); the row heights are then summed and one
     * divider is added between each pair of rows. For example, three rows of 60px with a 2px
     * divider give 180 + 2 × 2 = 184px.
     */
    private void adjustListViewHeight(ListView listView) {
        GoodsAdapter adapter = (GoodsAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        params.height = totalHeight + dividerHeight * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * 取消广播注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so that submit replies stop reaching this activity after it is
        // destroyed.
        EventNotifyCenter.remove(orderSubmitHandler);
    }

    /**
     * Reads cartInfo.items directly, so each position is an index into that list and the adapter
     * has no copy of its own.
     */
    class GoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cartInfo.items.size() == 0 ? 0 : cartInfo.items.size();
        }

        public Product getGoods(int position) {
            return cartInfo.items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getGoods(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, because the items have no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            Product item = getGoods(position);
            // A new row is inflated only when there is no view to recycle; its child views are
            // cached in a ViewHolder tag so recycled rows skip findViewById.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.listitem_goods_text, null);
                vh.titleText = (TextView) convertView.findViewById(R.id.tv_inventory_title);
                vh.joinTimeText = (TextView) convertView.findViewById(R.id.tv_join_time);
                vh.countLayout = (LinearLayout) convertView.findViewById(R.id.ll_count);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.titleText.setText(item.productName);
            vh.joinTimeText.setText(String.valueOf(item.count));
            // A product flagged disabled (1) gets a grey background and its count area hidden; any
            // other value shows the count.
            if (item.disabled == 1) {
                convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                vh.countLayout.setVisibility(View.GONE);
            } else {
                vh.countLayout.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    private static class ViewHolder {
        TextView titleText;
        TextView joinTimeText;
        LinearLayout countLayout;
    }

}
