/*
 * Shows shipping details for one product. The product id is read from the launching intent, or
 * from saved state after recreation, and then a loading dialog opens and requestShippingView is
 * sent from onCreate. The reply arrives through an event handler registered before the request; it
 * closes the dialog, reveals the shipping layout, and either fills nine text views from
 * ShippingInfo or shows the server's message. The id is saved in onSaveInstanceState, so a
 * recreated screen queries the same product and sends its request again.
 */
package com.welvavan.go.ui.record;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.profile.ShippingInfo;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;

/**
 * 查看配送页面. <br>
 * <p>展示实物商品的快递信息.</p>
 */
public class ShippingViewActivity extends Activity {

    /**
     * Serves both as the intent extra key and as the saved-state key.
     */
    private static final String PRODUCT_ID_KEY = "sb_product_id";

    /** 奖品编号, 用于物流查询. */
    private int productId;

    private TitleBar titleBar;
    private Context mContext;

    private LoadingDialog loadingDialog;

    // 物流信息
    private LinearLayout shippingLayout;
    /** 快递单号 */
    private TextView expressNoView;
    /** 物流公司 */
    private TextView expressCompanyView;
    /** 快递签发时间 */
    private TextView deliverTimeView;
    /** 快递签发备注 */
    private TextView deliverRemarkView;
    /** 收货人 */
    private TextView consigneeView;
    /** 手机 */
    private TextView phoneView;
    /** 地址 */
    private TextView addressView;
    /** 邮寄日期 */
    private TextView postDateView;
    /** 订单备注 */
    private TextView orderRemarkView;

    /**
     * Receives the shipping reply for the request sent at the end of onCreate.
     */
    private CallbackHandler shippingViewCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRecvShippingView(boolean succ, ShippingInfo shippingInfo, String msg) {
            loadingDialog.hideLoading();
            // The layout is made visible on failure as well, so its fields stay unfilled while the
            // toast shows msg.
            shippingLayout.setVisibility(View.VISIBLE);
            if (succ) {
                // 展示快递信息
                fillShippingInfo(shippingInfo);

            } else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_view);
        // Registered before the request below is sent, so its reply has a handler.
        EventNotifyCenter.add(RequestCodes.class, shippingViewCallback);

        mContext = this;
        loadingDialog = new LoadingDialog(mContext);

        if (savedInstanceState == null) {
            // Defaults to 0 when the extra is absent, and the request is still sent with that
            // value.
            this.productId = getIntent().getIntExtra(PRODUCT_ID_KEY, 0);
        } else {
            productId = savedInstanceState.getInt(PRODUCT_ID_KEY);
        }

        initTitleBar();
        // Views are bound before the request so the reply handler finds shippingLayout and the
        // text views already set.
        initViews();

        // The dialog stays up until the reply handler or onDestroy hides it.
        loadingDialog.showLoading(mContext, "加载中...");
        ShopHttpModule.getInstance().requestShippingView(productId);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);

        TextView tvTitle = (TextView) titleBar.findViewById(R.id.header_title);
        tvTitle.setText("查看配送");
        tvTitle.setTextColor(getResources().getColor(R.color.text_color_dd));

        ImageView backIcon = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backIcon.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) backIcon.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        shippingLayout = (LinearLayout) findViewById(R.id.ll_shipping_view);
        expressNoView = (TextView) findViewById(R.id.tv_express_no);
        expressCompanyView = (TextView) findViewById(R.id.tv_express_company);
        deliverTimeView = (TextView) findViewById(R.id.tv_deliver_time);
        deliverRemarkView = (TextView) findViewById(R.id.tv_deliver_remark);
        consigneeView = (TextView) findViewById(R.id.tv_consignee);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        addressView = (TextView) findViewById(R.id.tv_address);
        postDateView = (TextView) findViewById(R.id.tv_post_date);
        orderRemarkView = (TextView) findViewById(R.id.tv_order_remark);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeping the id lets a recreated activity query the same product instead of falling back
        // to 0.
        outState.putInt(PRODUCT_ID_KEY, productId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler added in onCreate, and closes the loading dialog if the reply
        // never came.
        EventNotifyCenter.remove(shippingViewCallback);
        loadingDialog.hideLoading();
    }

    /**
     * Called only for a successful reply; each field of ShippingInfo is copied into its own view
     * with no formatting.
     */
    private void fillShippingInfo(ShippingInfo shippingInfo) {
        expressNoView.setText(shippingInfo.expressNo);// 快递单号
        expressCompanyView.setText(shippingInfo.expressCompany);// 物流公司
        deliverTimeView.setText(shippingInfo.deliverTime);// 快递签发时间
        deliverRemarkView.setText(shippingInfo.deliverRemarks);// 快递签发备注
        consigneeView.setText(shippingInfo.consignee);// 收货人姓名
        phoneView.setText(shippingInfo.phone);// 手机号
        addressView.setText(shippingInfo.address);// 地址
        postDateView.setText(shippingInfo.postDate);// 邮寄日期
        orderRemarkView.setText(shippingInfo.orderRemarks);// 订单备注
    }

}
