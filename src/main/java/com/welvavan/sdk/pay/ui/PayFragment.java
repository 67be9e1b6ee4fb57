/*
 * Shows one order's subject and amount and lets the user choose a payment channel on a two-child
 * ViewSwitcher, then starts payment through PayMgr. onCreateView copies the order from the
 * fragment arguments into fields, wires the buttons and preselects the order's channel. Option
 * clicks go through selectChannel, which updates the shared channel field, the marker icon, the
 * label and the shown child. pay() builds a fresh OrderInfo from those fields and shows loading,
 * and the host activity hides it again through showLoading(false) when a result arrives.
 */
package com.welvavan.sdk.pay.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginConfig;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.Session;
import com.welvavan.sdk.login.ui.UIHelper;
import com.welvavan.sdk.pay.OrderInfo;
import com.welvavan.sdk.pay.PayMgr;

public class PayFragment extends Fragment {

    private static final String TAG = "PayFragment";

    /**
     * Argument key for the switcher child to show first; PayActivity forwards its own intent value
     * under this key.
     */
    public static final String DISPLAY_INDEX_KEY = "DISPLAY_INDEX";

    private String subject = null;
    private String body = null;
    private String amount = null;
    /**
     * Channel code sent with the payment; it is set from the order, defaulted in onCreateView and
     * replaced by each selectChannel call.
     */
    private String channel = null;
    private String notifyUrl = null;
    private String orderNo = null;
    /**
     * Resource id of the selection marker; 0 means it was not resolved, and selectChannel then
     * marks no option.
     */
    private int crossIconRes = 0;
    private int displayIndex = 0;

    private ViewSwitcher switcher;
    private TextView subjectView;
    private TextView amountView;
    private TextView payWayView;
    private View payWayLayout;
    private View payButton;
    private View backButton;
    private View cancelButton;

    private TextView aliView;
    private TextView wechatView;
    private TextView qqView;
    private TextView bankView;

    private OrderInfo orderInfo;

    private View infoLayout;

    /**
     * Created in onCreateView and nulled in onDestroyView, so every use checks for null.
     */
    LoadingDialog loadingDialog;

    public static PayFragment newInstance() {
        return new PayFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ids are resolved by name through HResources, so each findViewById below depends on that
        // name existing in the inflated layout.
        loadingDialog = new LoadingDialog(getActivity());
        int layoutID = HResources.layout("fragment_pay");
        int switcherID = HResources.id("sw_pay");
        int subjectID = HResources.id("tv_subject");
        int amountID = HResources.id("tv_amount");
        int layout1ID = HResources.id("ly_view1");
        int paywayLayoutID = HResources.id("ly_pay_way");
        int selectedID = HResources.id("tv_pay_way");
        int mainButtonID = HResources.id("tv_pay");
        int backButtonID = HResources.id("back");
        int cancelButtonID = HResources.id("cancel");
        int aliID = HResources.id("tv_ali");
        int wechatID = HResources.id("tv_wechat");
        int qqID = HResources.id("tv_qq");
        int bankID = HResources.id("tv_bank");

        crossIconRes = HResources.drawable("ic_cross");
        View root = inflater.inflate(layoutID, container, false);
        switcher = (ViewSwitcher) root.findViewById(switcherID);

        infoLayout = root.findViewById(layout1ID);

        subjectView = (TextView) root.findViewById(subjectID);
        amountView = (TextView) root.findViewById(amountID);
        payWayView = (TextView) root.findViewById(selectedID);

        backButton = root.findViewById(backButtonID);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the info layout is visible, back cancels the payment and closes the
                // screen; otherwise it only switches back to child 0.
                if (infoLayout.getVisibility() == View.VISIBLE) {
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_PAY_CANCEL);
                    getActivity().finish();
                }

                switcher.setDisplayedChild(0);
            }
        });

        cancelButton = root.findViewById(cancelButtonID);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_PAY_CANCEL);
                getActivity().finish();
            }
        });
        payWayLayout = root.findViewById(paywayLayoutID);
        payWayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to child 1; choosing an option there returns to child 0 through
                // selectChannel.
                switcher.setDisplayedChild(1);
            }
        });

        payButton = root.findViewById(mainButtonID);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        aliView = (TextView) root.findViewById(aliID);
        // Each option carries its channel code as a view tag; its click handler reads the tag back
        // and passes index 0 so the switcher returns to the first child after a choice.
        aliView.setTag("12");
        aliView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channel = String.valueOf(v.getTag());
                selectChannel(v, channel, 0);
            }
        });

        wechatView = (TextView) root.findViewById(wechatID);
        wechatView.setTag("13");
        wechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channel = String.valueOf(v.getTag());
                selectChannel(v, channel, 0);
            }
        });

        qqView = (TextView) root.findViewById(qqID);
        qqView.setTag("25");
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channel = String.valueOf(v.getTag());
                selectChannel(v, channel, 0);
            }
        });

        bankView = (TextView) root.findViewById(bankID);
        bankView.setTag("11");
        bankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String channel = String.valueOf(v.getTag());
                selectChannel(v, channel, 0);
            }
        });


        Bundle bundle = getArguments();
        // getArguments() is expected to be non-null, as PayActivity always sets a bundle before
        // adding the fragment.
        displayIndex = bundle.getInt(DISPLAY_INDEX_KEY, 0);

        OrderInfo orderInfo = (OrderInfo) bundle.getSerializable("orderInfo");
        // Without an order every field stays null.
        if (orderInfo != null) {
            subject = orderInfo.subject;
            body = orderInfo.body;
            amount = orderInfo.amount;
            notifyUrl = orderInfo.notifyUrl;
            orderNo = orderInfo.orderNo;
            channel = orderInfo.channel;
        }
        // An empty channel, from the order or with no order at all, falls back to "13".
        if (UtilsFunction.empty(channel)) {
            channel = "13";
        }

        subjectView.setText(subject);
        amountView.setText("¥" + amount);

        // A channel outside the four codes leaves view null, so selectChannel returns at once. No
        // option is marked, and the label and shown child keep their layout defaults. The field
        // keeps the order's code, which pay() still sends.
        TextView view = null;
        if (channel.equals("12")) {
            view = aliView;
        } else if (channel.equals("25")) {
            view = qqView;
        } else if (channel.equals("13")) {
            view = wechatView;
        } else if (channel.equals("11")) {
            view = bankView;
        }

        // This first call uses the index from the arguments, so the caller decides the opening
        // child; e.g. DISPLAY_INDEX 1 opens child 1 with the order's channel already marked.
        selectChannel(view, channel, displayIndex);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed and dropped with the view; later showLoading calls then skip it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showLoading(boolean show) {
        // While loading, the four channel options are disabled so the channel cannot change
        // mid-payment; the null checks cover calls made while no view exists.
        if (show) {
            if (aliView != null) {
                aliView.setEnabled(false);
            }
            if (wechatView != null) {
                wechatView.setEnabled(false);
            }
            if (qqView != null) {
                qqView.setEnabled(false);
            }
            if (bankView != null) {
                bankView.setEnabled(false);
            }
            if (loadingDialog != null) {
                loadingDialog.show(getActivity(), "正在处理...", false);
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (aliView != null) {
                aliView.setEnabled(true);
            }
            if (wechatView != null) {
                wechatView.setEnabled(true);
            }
            if (qqView != null) {
                qqView.setEnabled(true);
            }
            if (bankView != null) {
                bankView.setEnabled(true);
            }
        }
    }

    public void pay() {
        AccountMgr accountMgr = AccountMgr.getInstance();
        // Payment needs a logged-in account; otherwise a toast is shown and neither loading nor
        // payment starts.
        if (accountMgr.isLogin() == false) {
            UIHelper.toast(getActivity(), "请先登录");
            return;
        }

        String token = Session.sharedSession().getToken();
        int tokenLen = Session.sharedSession().getTokenLen();
        // A new OrderInfo is built from the fields captured in onCreateView plus the app id from
        // LoginConfig, with the channel currently selected replacing the order's one.
        OrderInfo orderInfo =
                new OrderInfo(subject,
                              body,
                              amount,
                              orderNo,
                              LoginConfig.getInstance().getApkId(),
                              channel,
                              notifyUrl);
        // Loading is shown before the call and cleared only by the host's onPayResult, which
        // PayBaseActivity calls when a payment result arrives.
        showLoading(true);
        PayMgr.getInstance().pay(getActivity(), orderInfo, token, tokenLen);
    }

    private void selectChannel(View view, String channel, int displayIndex) {
        // If either view or channel is null, all state and UI are left unchanged.
        if (view == null || channel == null) {
            return;
        }
        this.channel = channel;

        // All four markers are cleared first, so at most one option, the chosen one, shows the
        // marker afterwards.
        aliView.setCompoundDrawables(null, null, null, null);
        wechatView.setCompoundDrawables(null, null, null, null);
        qqView.setCompoundDrawables(null, null, null, null);
        bankView.setCompoundDrawables(null, null, null, null);

        if (view instanceof TextView && crossIconRes > 0) {
            Drawable drawable = getResources().getDrawable(crossIconRes);
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((TextView) view).setCompoundDrawables(null, null, drawable, null);
        }

        // The label follows the code: "13", "25" and "11" each get their own text, and any other
        // code, "12" included, gets the last label.
        if (this.channel.equals("13")) {
            payWayView.setText("微信");
        } else if (this.channel.equals("25")) {
            payWayView.setText("QQ钱包");
        } else if (this.channel.equals("11")) {
            payWayView.setText("银联");
        } else {
            payWayView.setText("支付宝");
        }

        // Passing 0, as every option click does, returns the switcher to its first child.
        this.displayIndex = displayIndex;
        switcher.setDisplayedChild(this.displayIndex);
    }
}
