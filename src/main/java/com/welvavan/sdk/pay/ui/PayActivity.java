/*
 * Hosts the payment screen. It copies the order and the starting switcher index from its launching
 * intent into the arguments of a new PayFragment placed in the content container. It finishes the
 * screen when PayBaseActivity reports a successful result through onPayResult, and notifies a
 * cancel on back press.
 */
package com.welvavan.sdk.pay.ui;

import android.os.Bundle;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.pay.OrderInfo;

public class PayActivity extends PayBaseActivity {

    public static final String PARA_SUBJECT = "PARA_SUBJECT";
    public static final String PARA_AMOUNT = "PARA_AMOUNT";
    public static final String PARA_BODY = "PARA_BODY";

    private PayFragment payFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are passed to the fragment unchanged; a missing index defaults to 0, the
        // fragment's first switcher child.
        OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        int displayIndex = getIntent().getIntExtra(PayFragment.DISPLAY_INDEX_KEY, 0);

        int layoutID = HResources.layout("activity_no_title_bar");
        int contentID = HResources.id("content");
        setContentView(layoutID);

        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfo", orderInfo);
        bundle.putInt(PayFragment.DISPLAY_INDEX_KEY, displayIndex);

        payFragment = PayFragment.newInstance();
        payFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(contentID, payFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The fragment is added without a back stack, so super finishes the screen; listeners are
        // then told the payment was cancelled.
        super.onBackPressed();
        EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_PAY_CANCEL);
    }

    @Override
    public void onPayResult(boolean success) {
        // Loading is cleared on every result, but only success finishes the screen, so after a
        // failure the user stays and can retry.
        if (payFragment != null) {
            payFragment.showLoading(false);
        }

        if (success) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_PAY_END);
            finish();
        }
    }

}
