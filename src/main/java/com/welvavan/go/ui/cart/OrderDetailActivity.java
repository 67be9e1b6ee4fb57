/*
 * Shows an order's details screen: it sets up the title bar, looks up the order and address fields
 * and wires the reload, copy, close-order and pay buttons to one click handler. Replies come
 * through orderDetailHandler, which is registered with EventNotifyCenter in onCreate and removed
 * in onDestroy. It listens for message 772 (the order detail reply) and message 771 (the order
 * cancel reply). A detail reply always hides the loading layout and shows the no-network layout
 * when it reports failure.
 */
package com.welvavan.go.ui.cart;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.framework.base.http.toolbox.image.NetworkImageView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.constant.RequestCodes;

public class OrderDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity as a Context, used for the clipboard system-service lookup in onClick.
     */
    private Context mContext;

    private TitleBar titleBar;

    private LinearLayout loadingLayout;
    private LinearLayout noNetworkLayout;
    private Button reloadButton;

    private TextView orderStatusText;
    private TextView createTimeText;
    private TextView orderNumberText;
    private TextView copyText;
    private TextView orderNoticeText;
    private TextView consigneeText;
    private TextView phoneNumberText;
    private TextView addressText;
    private NetworkImageView goodsImage;
    private TextView goodsTitleText;
    private TextView goodsPriceText;
    private TextView goodsCountText;
    private TextView goodsMoneyText;
    private TextView payTotalText;
    private Button closeOrderButton;
    private Button payNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Registration here is paired with the removal in onDestroy; without that removal the
        // event center would keep calling into this activity after it is destroyed.
        EventNotifyCenter.add(RequestCodes.class, orderDetailHandler);
        mContext = this;

        initTitleBar();
        initViews();
    }

    /**
     * The back listener is set on the icon's parent view, so the whole left area of the title bar
     * closes the screen, not just the icon.
     */
    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView tv_title = (TextView) titleBar.findViewById(R.id.header_title);
        tv_title.setText("订单详情");
        tv_title.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView ic_back = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        ic_back.setImageResource(R.drawable.btn_nav_back_selector2);
        View back_layout = (View) ic_back.getParent();
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.this.finish();
            }
        });
    }

    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        noNetworkLayout = (LinearLayout) findViewById(R.id.no_network_layout);
        reloadButton = (Button) findViewById(R.id.btn_reload);
        // The reload, copy, close-order and pay-now views all share this activity as their
        // listener, and onClick tells them apart by view id.
        reloadButton.setOnClickListener(this);
        orderStatusText = (TextView) findViewById(R.id.tv_order_status);
        createTimeText = (TextView) findViewById(R.id.tv_create_time);
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        copyText = (TextView) findViewById(R.id.tv_copy);
        copyText.setOnClickListener(this);
        orderNoticeText = (TextView) findViewById(R.id.tv_order_notice);
        consigneeText = (TextView) findViewById(R.id.tv_consignee);
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);
        goodsTitleText = (TextView) findViewById(R.id.tv_goods_title);
        goodsPriceText = (TextView) findViewById(R.id.tv_goods_price);
        goodsCountText = (TextView) findViewById(R.id.tv_good_count);
        goodsMoneyText = (TextView) findViewById(R.id.tv_goods_money);
        payTotalText = (TextView) findViewById(R.id.tv_pay_total);
        closeOrderButton = (Button) findViewById(R.id.btn_close_order);
        payNowButton = (Button) findViewById(R.id.btn_pay_now);
        closeOrderButton.setOnClickListener(this);
        payNowButton.setOnClickListener(this);

    }

    private void loadData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_reload) {
        } else if (id == R.id.tv_copy) {
            // Uses the older android.text.ClipboardManager class, fetched through the
            // CLIPBOARD_SERVICE system service.
            ClipboardManager cmb = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
        }

    }

    // 订单详情与订单取消的返回
    private CallbackHandler orderDetailHandler = new CallbackHandler() {
        // Hides the loading layout whether or not the request succeeded; a failure shows the
        // no-network layout.
        @EventNotifyCenter.MessageHandler(message = 772)
        public void onReceiveOrderDetail(boolean isSuccess) {
            loadingLayout.setVisibility(View.GONE);
            if (!isSuccess) {
                noNetworkLayout.setVisibility(View.VISIBLE);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 771)
        public void onOrderCancel(boolean isSuccess) {
        }
    };

    /**
     * 取消广播注册
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same handler instance that was added in onCreate, so no further order
        // replies reach this activity.
        EventNotifyCenter.remove(orderDetailHandler);
    }

}
