/*
 * Collects a top-up amount and a payment channel, asks the server to create a recharge order, then
 * passes that order to the payment SDK and reacts to the result. The amount comes from a selector
 * group of five preset buttons plus a free-entry field, and the channel comes from four generated
 * radio buttons. Both are held in payMoney and payChannel until commit is pressed. Commit disables
 * the button and calls createRecharge, and the reply arrives through the event handler registered
 * in onCreate. That handler either starts PayMgr payment or re-enables the button, and onPayResult
 * then opens the result page or re-enables the button.
 */
package com.welvavan.go.ui.record;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.record.RechargeOrder;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.statis.StatisticsApp;
import com.welvavan.go.toolbox.ToolboxUtils;
import com.welvavan.go.ui.Navigator;
import com.welvavan.go.widget.ExclusiveCheckGroup;
import com.welvavan.sdk.pay.OrderInfo;
import com.welvavan.sdk.pay.PayMgr;
import com.welvavan.sdk.pay.ui.PayBaseActivity;

/**
 * 充值中心. <br>
 * <p>包括充值金额,支付方式和提交订单.</p>
 */
public class RechargeCenterActivity extends PayBaseActivity implements View.OnClickListener {

    private static final String TAG = "RechargeCenterActivity";

    private TitleBar titleBar;
    /**
     * Holds this activity so the anonymous listeners and the event handler can use it as a
     * Context.
     */
    private Activity activity;
    private LayoutInflater mInflater;

    /** 查看充值结果的url */
    private String rechargeResultUrl;
    /** 支付方式名称 */
    private String[] payPatternNames = null;

    /** 支付渠道 */
    private String payChannel = "13";
    /**
     * Amount to recharge, parsed from a preset button label or the free-entry field; 0 means the
     * field is empty, which onClick rejects before any request is sent.
     */
    private int payMoney = 20;
    // 表单视图
    private ExclusiveCheckGroup moneySelector;
    private EditText otherMoneyEdit;
    private RadioGroup payPatternGroup;
    private Button commitButton;

    /**
     * Receives the reply to createRecharge; registered in onCreate and removed in onDestroy, so it
     * is only active while this screen exists.
     */
    private CallbackHandler rechargeCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 518)
        public void onRechargeCreate(boolean succ, RechargeOrder rechargeOrder, String msg) {
            // 充值订单创建
            if (succ) {
                Toast.makeText(activity, String.format("正在向%s发起支付请求...", ToolboxUtils.getChannelName(payChannel)), Toast.LENGTH_SHORT).show();

                // Stored before payment starts because onPayResult opens this URL after a
                // successful payment.
                rechargeResultUrl = rechargeOrder.resultUrl;
                // The amount, notify URL and order number come from the server's order, but the
                // channel is the current payChannel field, not a value returned with the order.
                OrderInfo info = new OrderInfo();
                info.subject = "云购君充值";
                info.body = activity.getResources().getString(R.string.recharge_tip);
                info.apkid = String.valueOf(102);
                info.amount = String.valueOf(rechargeOrder.money);
                info.notifyUrl = rechargeOrder.notifyUrl;
                info.orderNo = rechargeOrder.rechargeNo;
                info.channel = payChannel;
                // The outcome comes back through onPayResult; the commit button stays disabled
                // until then.
                PayMgr.getInstance().startPayNow(activity, info);

            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                // Re-enabled so the user can try again after the order could not be created.
                commitButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_center);
        // Registered before any request can be sent from this screen, so the order reply has a
        // handler; onDestroy removes it.
        EventNotifyCenter.add(RequestCodes.class, rechargeCallback);

        activity = this;
        mInflater = LayoutInflater.from(activity);
        // The order of these names sets the radio ids 0 to 3, which onCheckedChanged maps to
        // channel codes, so reordering here changes which channel each label submits; initViews
        // reads this array, so it must be filled first.
        payPatternNames = new String[] { getResources().getString(R.string.wei_xin),
                getResources().getString(R.string.zhi_fu_bao), getResources().getString(R.string.qq),
                getResources().getString(R.string.yin_lian), };
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);

        TextView tvTitle = (TextView) titleBar.findViewById(R.id.header_title);
        tvTitle.setText("充值");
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
        // 金额区域
        initMoneyViews();
        // 支付方式
        payPatternGroup = (RadioGroup) findViewById(R.id.pay_pattern_radio_group);
        // The group must be found before initPayPatternViews, which adds its children to it.
        initPayPatternViews();
        // 确认按钮
        commitButton = (Button) findViewById(R.id.btn_recharge_commit);
        commitButton.setOnClickListener(this);
    }

    private void initMoneyViews() {
        otherMoneyEdit = (EditText) findViewById(R.id.radio_money_other);
        // Whenever the group reports a selected view, payMoney is recomputed from it: a button's
        // label is parsed, while the edit field's text is parsed or taken as 0.
        moneySelector = new ExclusiveCheckGroup(new ExclusiveCheckGroup.OnViewSelectedListener() {

            @Override
            public void onViewSelected(View selectedView) {
                if (selectedView instanceof CompoundButton) {
                    CompoundButton btn = (CompoundButton) selectedView;
                    // A label such as 50 sets payMoney to 50.
                    payMoney = Integer.parseInt(btn.getText().toString());
                } else {
                    EditText et = (EditText) selectedView;
                    String str = et.getText().toString();
                    // An empty field gives 0, so commit shows the choose-amount prompt instead of
                    // submitting.
                    if (EmptyUtils.empty(str))
                        payMoney = 0;
                    else
                        payMoney = Integer.parseInt(str);
                }

                Logger.debug(TAG, "mPayMoney is %d", payMoney);
            }
        });
        moneySelector.addButton((CompoundButton) findViewById(R.id.radio_money_20));
        moneySelector.addButton((CompoundButton) findViewById(R.id.radio_money_50));
        moneySelector.addButton((CompoundButton) findViewById(R.id.radio_money_100));
        moneySelector.addButton((CompoundButton) findViewById(R.id.radio_money_200));
        moneySelector.addButton((CompoundButton) findViewById(R.id.radio_money_500));
        moneySelector.addEditText(otherMoneyEdit);
    }

    private void initPayPatternViews() {
        // 四种支付方式
        for (int i = 0; i < 4; i++) {
            RadioButton rdoBtn = new RadioButton(this);
            rdoBtn.setButtonDrawable(getResources().getDrawable(R.drawable.radio_pay));
            rdoBtn.setText(payPatternNames[i]);
            rdoBtn.setTextColor(Color.parseColor("#bb000000"));
            rdoBtn.setTextSize(14);
            rdoBtn.setPadding(DisplayUtils.dipToPx(activity, 11), DisplayUtils.dipToPx(activity, 11), 10,
                    DisplayUtils.dipToPx(activity, 11));
            // The button is checked before the change listener is attached, so no change event
            // fires and payChannel keeps its initial "13", which is the same code id 0 maps to.
            rdoBtn.setId(i);
            if (i == 0)
                rdoBtn.setChecked(true);

            LinearLayout.LayoutParams rdoParams = new LinearLayout.LayoutParams(
                    RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            payPatternGroup.addView(rdoBtn, rdoParams);

            View view = new View(this);
            // Width -1 is MATCH_PARENT and height is 1 pixel, which draws a full-width separator
            // line.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(-1, 1);
            view.setLayoutParams(params);
            view.setBackgroundColor(Color.parseColor("#ffeeeeee"));
            payPatternGroup.addView(view);
        }

        payPatternGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the radio id to the channel code sent to the server; any id other than 0, 1
                // or 2 falls through to "11". getPayMethodName in RechargeRecordActivity labels
                // these same four codes.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recharge_commit:
                // Checks run in order: network first, then amount, so an offline user sees the
                // network message even with no amount chosen.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT)
                            .show();
                } else if (payMoney <= 0) {
                    Toast.makeText(activity, "请选择金额", Toast.LENGTH_SHORT).show();
                } else {
                    // Disabled to block a second order while this one is pending; the order
                    // handler or onPayResult re-enables it on failure.
                    commitButton.setEnabled(false);
                    ShopHttpModule.getInstance().createRecharge(payMoney, payChannel);
                    // 统计
                    StatisticsApp.trackSubmitRecharge(payMoney, payChannel);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the order handler so replies that arrive after the screen is gone are not
        // delivered to it.
        EventNotifyCenter.remove(rechargeCallback);
    }

    /*
     * 获取支付结果
     * 
     * @see com.welvavan.sdk.pay.ui.PayBaseActivity#onPayResult(boolean)
     */
    @Override
    public void onPayResult(boolean succ) {
        Logger.info(TAG, "recharge result is : " + succ);

        // On success the user profile is requested again, the result page opens with
        // rechargeResultUrl from the order reply, and this screen closes; on failure only the
        // button is re-enabled, so the user can submit again.
        if (succ) {
            // 刷新个人信息
            ShopHttpModule.getInstance().requestUserProfile();

            // 支付成功，跳转至支付结果页面
            Navigator.startWebPage(activity, rechargeResultUrl, "支付结果");
            // 关闭自身
            finish();
        } else {
            commitButton.setEnabled(true);
        }
    }

}
