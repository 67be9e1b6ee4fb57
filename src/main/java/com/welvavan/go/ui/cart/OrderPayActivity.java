/*
 * Order payment screen: it shows a submitted order's items, totals and remaining time, lets the
 * user choose whether to apply the account balance and which external channel pays any remainder,
 * then confirms payment. The order arrives as a parcelable extra, or from saved state, and drives
 * every displayed amount. Pressing pay sends a balance-confirm request whose answer comes back as
 * an event to balanceCallback. That callback either finishes at once, when the balance covers
 * everything, or starts an external payment through PayMgr, whose outcome reaches onPayResult. A
 * 30-minute countdown marks the order overdue, after which pay clicks are refused.
 */
package com.welvavan.go.ui.cart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.ScreenUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.goods.OrderPayResult;
import com.welvavan.go.bean.goods.OrderDetail;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.statis.StatisticsApp;
import com.welvavan.go.toolbox.ToolboxUtils;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.ui.adapter.OrderItemAdapter;
import com.welvavan.sdk.pay.OrderInfo;
import com.welvavan.sdk.pay.PayMgr;
import com.welvavan.sdk.pay.ui.PayBaseActivity;

public class OrderPayActivity extends PayBaseActivity implements View.OnClickListener {

    private static final String TAG = "OrderPayActivity";

    /**
     * The same key serves as the Intent extra name in onCreate and as the Bundle key in
     * onSaveInstanceState, so a recreated activity finds the order under the same name.
     */
    private static final String KEY_ORDER_SUBMIT_INFO = "order_submit_info";

    private TitleBar titleBar;

    private TextView remainTimeText;
    private TextView productCountText;
    private OrderItemAdapter orderItemAdapter;
    private RelativeLayout payTotalLayout;
    private RelativeLayout balancePayLayout;
    private RelativeLayout orderItemLayout;
    private ImageView totalArrow;
    private ImageView orderItemArrow;
    private ListView orderItemListView;

    private LinearLayout orderNoLayout;
    private TextView orderNoText;

    private TextView realPayText;
    private TextView accountBalanceText;
    private TextView balancePayText;
    private TextView otherPayCountText;
    private CheckBox balanceCheckBox;
    private RadioGroup payModeGroup;

    private Button payButton;
    private LoadingDialog payDialog;

    /**
     * Source of all displayed amounts and item rows; onCreate dereferences it right away, so the
     * extra must be present.
     */
    private OrderDetail orderSubmitInfo;
    /**
     * Starts as the submitted order's number and is replaced by the number returned from the
     * balance confirm; cancelOrder calls use whichever value is current.
     */
    private String orderNo;
    /**
     * Filled only when an external payment is started, and later opened by onPayResult.
     */
    private String resultUrl;

    private boolean orderItemExpanded;
    private boolean payTotalExpanded;
    /**
     * Set by the countdown's onFinish; once true, the pay button only shows a toast.
     */
    private boolean orderOverdue;
    private OrderCountDownTimer countDownTimer;

    private Activity activity;
    /**
     * Initial value matches the first radio button, id 0, which initPayModes checks by default;
     * the change listener overwrites it afterwards.
     */
    private String payChannel = "13";

    /**
     * 余额支付回调函数
     */
    private CallbackHandler balanceCallback = new CallbackHandler() {
        // Receives the answer to confirmBalance: status tells success, payResult carries order
        // number, remaining bank amount and URLs, errMsg is shown on failure.
        @EventNotifyCenter.MessageHandler(message = 770)
        public void onBalanceConfirm(boolean status, OrderPayResult payResult, String errMsg) {
            payDialog.dismissDialog();
            if (status) {
                orderNo = payResult.orderNo;
                // A positive bankMoney means the balance did not cover the whole order, so the
                // rest goes to the chosen external channel.
                if (payResult.bankMoney > 0) {
                    Toast.makeText(activity, String.format("正在向%s发起支付请求...",
                            ToolboxUtils.getChannelName(payChannel)), Toast.LENGTH_SHORT).show();
                    // Kept for onPayResult, which opens this page after the external payment
                    // succeeds.
                    resultUrl = payResult.resultUrl;

                    // The order number and notify URL come from the server reply, while the amount
                    // is only the bank part, not the order total.
                    OrderInfo info = new OrderInfo();
                    info.subject = "云购君";
                    info.body = "it is wonderful";
                    info.apkid = String.valueOf(102);
                    info.amount = String.valueOf(payResult.bankMoney);
                    info.notifyUrl = payResult.notifyUrl;
                    info.orderNo = payResult.orderNo;
                    info.channel = payChannel;
                    PayMgr.getInstance().startPayNow(activity, info);
                } else {
                    // No bank amount is left, so payment is already complete: show the result
                    // page, refresh the profile so the balance updates, and close.
                    Navigator.startWebPage(activity, payResult.resultUrl, "支付结果");
                    // 请求个人信息
                    ShopHttpModule.getInstance().requestUserProfile();
                    finish();
                }
            } else {
                // Enabled again so the user can retry after a failed confirm.
                payButton.setEnabled(true);
                Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 支付方式
     */
    private String[] payModeNames = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);

        // Registered before any request can be sent and removed in onDestroy, so confirm replies
        // arrive only while this screen exists.
        EventNotifyCenter.add(RequestCodes.class, balanceCallback);

        // A fresh launch reads the order from the Intent; a recreated one reads the copy stored by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            orderSubmitInfo = intent.getParcelableExtra(KEY_ORDER_SUBMIT_INFO);
        } else {
            orderSubmitInfo = savedInstanceState.getParcelable(KEY_ORDER_SUBMIT_INFO);
        }
        this.orderNo = orderSubmitInfo.orderNo;

        // Array order defines the radio button ids 0 to 3, which the checked-change listener turns
        // into channel codes; reordering these names changes which code each label sends.
        payModeNames = new String[]{getResources().getString(R.string.wei_xin), getResources().getString(R.string.zhi_fu_bao),
                getResources().getString(R.string.qq), getResources().getString(R.string.yin_lian)};
        activity = this;
        payDialog = new LoadingDialog(activity);

        initTitleBar();
        initViews();

        // 30 * 60 * 1000 = 1,800,000 ms in total, with one onTick per 1000 ms updating the
        // remaining-time label.
        countDownTimer = new OrderCountDownTimer(30 * 60 * 1000, 1000);
        countDownTimer.start();

        // orderItemExpanded is still false here, so this simulated click expands the item list and
        // builds its adapter.
        onClick(orderItemLayout);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);

        TextView headerTitle = (TextView) titleBar.findViewById(R.id.header_title);
        headerTitle.setText("支付订单");
        headerTitle.setTextColor(getResources().getColor(R.color.text_color_dd));

        ImageView backBtn = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backBtn.setImageResource(R.drawable.btn_nav_back_selector2);
        // The listener sits on the icon's parent layout, so taps on the icon and its text both
        // open the quit dialog.
        View leftLayout = (View) backBtn.getParent();
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpannableString title = new SpannableString(activity.getResources().
                        getString(R.string.pay_quit));

                payDialog.showOkCancelDialog("", title, "确定", 0, "取消", getResources().getColor(R.color.text_color_cc), true, new LoadingDialog.OkCancelListener() {

                    @Override
                    public void onOk() {
                        // Confirming quit cancels the order on the server before closing; choosing
                        // cancel leaves the dialog's default handling.
                        ShopHttpModule.getInstance().cancelOrder(orderNo);
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    private void initViews() {
        remainTimeText = (TextView) findViewById(R.id.tv_order_remain_time);
        // Text shown until the timer's first tick replaces it with the formatted remaining time.
        remainTimeText.setText(String.format(activity.getResources().getString(R.string.order_remain_time),
                "29分59秒"));

        productCountText = (TextView) findViewById(R.id.tv_product_count);
        productCountText.setText(String.format(activity.getResources().getString(R.string.product_count), orderSubmitInfo.productCount));

        orderItemArrow = (ImageView) findViewById(R.id.iv_arrow1);
        orderItemListView = (ListView) findViewById(R.id.order_item_listview);
        orderItemLayout = (RelativeLayout) findViewById(R.id.rly_order_item);
        orderItemLayout.setOnClickListener(this);

        payTotalLayout = (RelativeLayout) findViewById(R.id.rly_pay_total);
        payTotalLayout.setOnClickListener(this);
        realPayText = (TextView) findViewById(R.id.tv_real_pay);
        realPayText.setText(orderSubmitInfo.totalMoney + ".00元");

        totalArrow = (ImageView) findViewById(R.id.iv_arrow);

        orderNoLayout = (LinearLayout) findViewById(R.id.ll_order_no);

        orderNoText = (TextView) findViewById(R.id.tv_order_no);
        orderNoText.setText("订单号 : " + orderSubmitInfo.orderNo);

        balancePayLayout = (RelativeLayout) findViewById(R.id.remain_balance_pay_rly);
        balancePayLayout.setOnClickListener(this);

        accountBalanceText = (TextView) findViewById(R.id.tv_account_balance);
        accountBalanceText.setText(String.format(activity.getResources().getString(R.string.balance_remain),
                ToolboxUtils.toInt(orderSubmitInfo.accountBalance)));

        balancePayText = (TextView) findViewById(R.id.tv_balance_pay);

        balanceCheckBox = (CheckBox) findViewById(R.id.cb_remain_balance);
        // A useBalance value of 1 pre-checks the box; any other value leaves it unchecked, and
        // refreshPayAmount reads this state.
        balanceCheckBox.setChecked(orderSubmitInfo.useBalance == 1 ? true : false);

        otherPayCountText = (TextView) findViewById(R.id.tv_other_pay_count);

        payModeGroup = (RadioGroup) findViewById(R.id.pay_pattern_radio_group);
        initPayModes();

        payButton = (Button) findViewById(R.id.btn_pay_sure);
        payButton.setOnClickListener(this);

        refreshPayAmount();
    }

    /**
     * 更新应该支付的金额
     */
    private void refreshPayAmount() {
        // Both amounts go through toInt, so display and comparison use whole units, and the ".00元"
        // suffix is appended as text.
        int totalPay = ToolboxUtils.toInt(orderSubmitInfo.totalMoney);
        int balance = ToolboxUtils.toInt(orderSubmitInfo.accountBalance);
        if (balanceCheckBox.isChecked()) {
            balancePayText.setVisibility(View.VISIBLE);
            // Example: total 50 and balance 60 shows 50 from balance and hides the channel
            // section; with balance 30 it shows 30 from balance, 20.00元 remaining and the channel
            // choices.
            if (balance >= totalPay) {
                balancePayText.setText(totalPay + "夺金币");
                otherPayCountText.setVisibility(View.GONE);
                payModeGroup.setVisibility(View.GONE);
            } else {
                balancePayText.setText(balance + "夺金币");
                otherPayCountText.setVisibility(View.VISIBLE);
                otherPayCountText.setText((totalPay - balance) + ".00元");
                payModeGroup.setVisibility(View.VISIBLE);
            }
        } else {
            // Without the balance, the whole total is due through a channel, so the channel
            // choices always show.
            balancePayText.setVisibility(View.GONE);
            otherPayCountText.setVisibility(View.VISIBLE);
            otherPayCountText.setText(totalPay + ".00元");
            payModeGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换支付方式
     */
    private void initPayModes() {
        // Each mode adds one RadioButton followed by a 1-pixel divider View, so the group's
        // children alternate button and divider.
        for (int i = 0; i < payModeNames.length; i++) {
            RadioButton button = new RadioButton(this);

            button.setButtonDrawable(getResources().getDrawable(R.drawable.radio_pay));
            button.setText(payModeNames[i]);
            button.setTextColor(Color.parseColor("#bb000000"));
            button.setTextSize(14);

            button.setPadding(ScreenUtils.dipToPx(activity, 11), ScreenUtils.dipToPx(activity, 11), 10,
                    ScreenUtils.dipToPx(activity, 11));
            // The id is the array index, which the listener below maps to a channel code.
            button.setId(i);
            if (i == 0) button.setChecked(true);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            payModeGroup.addView(button, params);

            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT, 1);
            View view = new View(this);
            view.setLayoutParams(layoutParams);
            view.setBackgroundColor(Color.parseColor("#ffeeeeee"));
            payModeGroup.addView(view);
        }

        payModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids 0, 1 and 2 each get their own code; any other id, here the fourth mode,
                // falls to the last branch.
                if (checkedId == 0)
                    payChannel = "13";
                else if (checkedId == 1)
                    payChannel = "12";
                else if (checkedId == 2)
                    payChannel = "25";
                else
                    payChannel = "11";
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Header click toggles the item list, swapping the arrow icon and the list visibility.
        if (id == R.id.rly_order_item) {
            if (orderItemExpanded) {
                orderItemArrow.setImageResource(R.drawable.ic_arrow_down);
                orderItemListView.setVisibility(View.GONE);
            } else {
                orderItemArrow.setImageResource(R.drawable.ic_arrow_up);
                orderItemListView.setVisibility(View.VISIBLE);

                // The adapter is built on first expansion and only refreshed afterwards.
                if (orderItemAdapter == null) {
                    orderItemAdapter = new OrderItemAdapter(activity, orderSubmitInfo.items);
                    orderItemListView.setAdapter(orderItemAdapter);
                } else {
                    orderItemAdapter.notifyDataSetChanged();
                }
                // Sizing runs after the adapter is set, because it measures the adapter's rows.
                adjustListViewHeight(orderItemListView);
            }
            orderItemExpanded = !orderItemExpanded;
        } else if (id == R.id.rly_pay_total) {
            // Shows the order-number row on the first tap and hides it on the next.
            orderNoLayout.setVisibility(payTotalExpanded ? View.GONE : View.VISIBLE);
            payTotalExpanded = !payTotalExpanded;
        } else if (id == R.id.remain_balance_pay_rly) {
            // The whole balance row toggles the checkbox, and amounts and channel visibility are
            // recomputed right away.
            balanceCheckBox.setChecked(!balanceCheckBox.isChecked());
            refreshPayAmount();
        } else if (id == R.id.btn_pay_sure) {
            // 开始支付
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                Toast.makeText(activity, activity.getResources().getString(R.string.network_error),
                        Toast.LENGTH_SHORT).show();
            } else if (orderOverdue) {
                Toast.makeText(activity, activity.getResources().
                                getString(R.string.order_overdue), Toast.LENGTH_SHORT).show();
            } else {
                // Disabled so a second tap cannot send another confirm while one is pending;
                // balanceCallback re-enables it only on failure.
                payButton.setEnabled(false);
                payDialog.showProgressDialog(activity, "支付中...");
                // The reply comes back asynchronously to onBalanceConfirm, where the progress
                // dialog is dismissed.
                ShopHttpModule.getInstance().confirmBalance(orderSubmitInfo.orderId, balanceCheckBox.isChecked(), payChannel);

                StatisticsApp.trackPayOrder(orderSubmitInfo.orderId, payChannel);
            }
        }
    }

    private void adjustListViewHeight(ListView listView) {
        // The cast assumes the adapter set in onClick; with no adapter yet there is nothing to
        // measure.
        OrderItemAdapter listAdapter = (OrderItemAdapter) listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        // Rows plus the dividers between them, for example 3 rows of 100 px with a 2 px divider
        // give 300 + 2 * 2 = 304 px, so the list shows every row without scrolling.
        params.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving through the back key cancels the order, as the title-bar quit does.
        ShopHttpModule.getInstance().cancelOrder(orderNo);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the order so onCreate can restore it without the Intent.
        outState.putParcelable(KEY_ORDER_SUBMIT_INFO, orderSubmitInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the confirm handler and stops the timer so neither touches views after
        // destruction.
        EventNotifyCenter.remove(balanceCallback);
        countDownTimer.cancel();
    }

    @Override
    public void onPayResult(boolean status) {
        Logger.info(TAG, "order pay result is : " + status);
        if (status) {
            ShopHttpModule.getInstance().requestUserProfile();
            Navigator.startWebPage(activity, resultUrl, "支付结果");
        } else {
            ShopHttpModule.getInstance().cancelOrder(orderNo);
        }
        finish();
    }

    class OrderCountDownTimer extends CountDownTimer {

        public OrderCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Replaces the countdown text with the overdue message and blocks further pay attempts
            // through orderOverdue.
            remainTimeText.setText(activity.getResources().getString(R.string.order_overdue));
            orderOverdue = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 倒计时模式 millisUntilFinished代表剩余时间 单位毫秒
            String timeStr = ToolboxUtils.formatDuration(millisUntilFinished);
            String remainString = String.format(activity.getResources().getString(R.string.order_remain_time), timeStr);
            remainTimeText.setText(remainString);
        }
    }
}
