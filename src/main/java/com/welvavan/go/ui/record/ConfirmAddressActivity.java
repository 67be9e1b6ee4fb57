/*
 * Shows a shipping address, a delivery time choice and a remark field for one product, and submits
 * them together as a delivery confirmation. On create it registers callbackHandler with
 * EventNotifyCenter, reads the product id from the intent or the saved bundle, builds the time
 * radios and requests the address list. Server replies arrive asynchronously at the handler
 * methods keyed by message numbers 1027 and 773. showAddress records the shown address in
 * addressId and fullAddress, which the confirm click later reads. The handler is removed in
 * onDestroy.
 */
package com.welvavan.go.ui.record;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.bean.address.ShippingAddress;
import com.welvavan.go.bean.address.ShippingAddressList;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.go.ui.Navigator;

import java.util.ArrayList;
import java.util.List;

public class ConfirmAddressActivity extends Activity implements View.OnClickListener {
    /**
     * Used both as the intent extra name and as the saved-state bundle key for productId.
     */
    private static final String PRODUCT_ID_KEY = "sb_product_id";
    public static final int ADD_ADDRESS_REQUEST_CODE = 1;
    /**
     * onActivityResult compares against this code to tell a picked address apart; any other
     * successful result reloads the list instead.
     */
    public static final int SELECT_ADDRESS_REQUEST_CODE = 2;
    private LoadingDialog loadingDialog;
    private Activity activity;
    private int productId;
    /**
     * Id of the address currently shown, 0 until showAddress runs; it is sent with the
     * confirmation and passed to the address picker.
     */
    private int addressId;
    /**
     * Stays null until an address is shown, and the confirm click refuses to submit while it is
     * empty.
     */
    private String fullAddress;
    private TitleBar titleBar;
    private ViewSwitcher addressSwitcher;
    private TextView nameText;
    private TextView phoneText;
    private TextView defaultTag;
    private TextView addressText;
    private Button addAddressButton;
    private Button confirmButton;
    private RadioGroup timeRadioGroup;
    private EditText remarkEdit;
    /**
     * Starts as the first time option and is then updated by the radio group listener.
     */
    private String selectedTime;
    private List<String> timeOptions = new ArrayList<>();
    /**
     * Methods here are dispatched by EventNotifyCenter according to the message number in their
     * annotation.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {

        // On an empty list or a failure it shows switcher child 0 with the extra button. The
        // button's tag, not its visible label, later decides whether a click opens the editor or
        // retries the request.
        @EventNotifyCenter.MessageHandler(message = 1027)
        public void onReceiveUserAddress(boolean isSuccess, ShippingAddressList userAddressListResp, String msg) {
            Logger.debug(this, "UserAddressListResp = " + userAddressListResp);
            loadingDialog.dismissLoading();
            if (isSuccess) {
                if (EmptyUtils.empty(userAddressListResp.items)) {
                    addressSwitcher.setDisplayedChild(0);
                    addAddressButton.setText("添加地址");
                    addAddressButton.setTag("添加地址");
                    addAddressButton.setVisibility(View.VISIBLE);
                } else {
                    showAddresses(userAddressListResp.items);
                }
            } else {
                addressSwitcher.setDisplayedChild(0);
                addAddressButton.setVisibility(View.VISIBLE);
                addAddressButton.setText("重新获取地址");
                addAddressButton.setTag("重新获取地址");
                Toast.makeText(activity, "地址列表获取失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        }

        // On success it returns RESULT_OK to the caller and closes; on failure it shows the server
        // message and leaves the screen open for another try.
        @EventNotifyCenter.MessageHandler(message = 773)
        public void onConfirmAddress(boolean isSuccess, String msg) {
            loadingDialog.dismissLoading();

            if (isSuccess) {
                Toast.makeText(activity, "地址提交成功!", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_address);
        // Registered before loadAddressList issues the first request, so its reply has a receiver.
        EventNotifyCenter.add(RequestCodes.class, callbackHandler);
        activity = this;
        loadingDialog = new LoadingDialog(activity);
        // A fresh start reads the product id from the intent (0 when the extra is absent); a
        // recreated activity reads it from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            productId = getIntent().getIntExtra(PRODUCT_ID_KEY, 0);
        } else {
            productId = savedInstanceState.getInt(PRODUCT_ID_KEY);
        }
        selectedTime = activity.getResources().getString(R.string.confirm_post_time_1);
        // initTimeOptions must run before initViews, because initTimeRadios builds one button per
        // entry in timeOptions.
        initTimeOptions();
        initTitleBar();
        initViews();
        loadAddressList();
    }

    private void loadAddressList() {
        // The loading dialog is dismissed by both the success and the failure branch of
        // onReceiveUserAddress.
        loadingDialog.showLoading(activity, "加载中");
        ShopHttpModule.getInstance().requestUserAddressList();
    }

    private void initTimeOptions() {
        if (timeOptions == null) {
            timeOptions = new ArrayList<>();
        }
        // Appends three options, so a second call would give duplicate entries; onCreate calls it
        // once.
        timeOptions.add(activity.getResources().getString(R.string.confirm_post_time_1));
        timeOptions.add(activity.getResources().getString(R.string.confirm_post_time_2));
        timeOptions.add(activity.getResources().getString(R.string.confirm_post_time_3));
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView titleView = (TextView) titleBar.findViewById(R.id.header_title);
        titleView.setText("确认地址");
        titleView.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView backImage = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImage.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) backImage.getParent()).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is set on the icon's parent, so the whole left area of the bar
                // closes the screen.
                finish();
            }
        });
    }

    private void initViews() {
        addressSwitcher = (ViewSwitcher) findViewById(R.id.address_switcher);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        defaultTag = (TextView) findViewById(R.id.tv_default_tag);
        addressText = (TextView) findViewById(R.id.tv_address);
        View selectAddressButton = findViewById(R.id.ll_select_address);
        selectAddressButton.setOnClickListener(this);
        addAddressButton = (Button) findViewById(R.id.btn_add_address);
        addAddressButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag is written by onReceiveUserAddress and chooses between opening the
                // editor and reloading the list.
                String tag = (String) view.getTag();
                if (tag.equals("添加地址")) {
                    // Opens the editor in add mode with no address; its RESULT_OK comes back to
                    // onActivityResult, which reloads the list.
                    Navigator.startAddressEdit(activity, null, "add_address", ADD_ADDRESS_REQUEST_CODE);
                } else if (tag.equals("重新获取地址")) {
                    loadAddressList();
                }
            }
        });
        timeRadioGroup = (RadioGroup) findViewById(R.id.time_radios);
        // Must follow the lookup of timeRadioGroup, which initTimeRadios fills.
        initTimeRadios();
        remarkEdit = (EditText) findViewById(R.id.et_order_remark);
        confirmButton = (Button) findViewById(R.id.btn_confirm_delivery);
        confirmButton.setOnClickListener(this);
    }

    private void initTimeRadios() {
        // Clears the group so it holds only the generated buttons and divider lines.
        timeRadioGroup.removeAllViews();
        RadioButton radioButton;
        ViewGroup.LayoutParams layoutParams;
        for (int i = 0; i < timeOptions.size(); i++) {
            radioButton = new RadioButton(this);
            radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.btn_checkbox_bg));
            radioButton.setText(timeOptions.get(i));
            radioButton.setTextColor(Color.parseColor("#bb000000"));
            radioButton.setTextSize(14);
            radioButton.setPadding(DisplayUtils.dipToPx(activity, 10), DisplayUtils.dipToPx(activity, 10),
                    10, DisplayUtils.dipToPx(activity, 10));
            // Button ids equal the option index, which the change listener maps back. For example,
            // checking the second button gives checkedId 1 and selectedTime = timeOptions.get(1).
            radioButton.setId(i);
            if (i == 0) {
                radioButton.setChecked(true);
                selectedTime = timeOptions.get(0);
            }
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timeRadioGroup.addView(radioButton, layoutParams);
            // A divider goes between buttons but not after the last one, so three options produce
            // two 1-pixel lines.
            if (i != timeOptions.size() - 1) {
                View line = new View(this);
                line.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(Color.parseColor("#ffeeeeee"));
                timeRadioGroup.addView(line);
            }
        }

        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == 0) {
                    selectedTime = timeOptions.get(0);
                } else if (checkedId == 1) {
                    selectedTime = timeOptions.get(1);
                } else if (checkedId == 2) {
                    selectedTime = timeOptions.get(2);
                }
            }
        });
    }

    /**
     * Switches to switcher child 1. With no address of status 1 it shows the first item; otherwise
     * it calls showAddress for every status 1 item in order, so the last one wins. For example,
     * statuses [0, 1, 1] leave the third address shown.
     */
    private void showAddresses(List<ShippingAddress> userAddresses) {
        addressSwitcher.setDisplayedChild(1);
        if (!hasDefaultAddress(userAddresses)) {
            showAddress(userAddresses.get(0));
        } else {
            for (ShippingAddress userAddress : userAddresses) {
                if (userAddress.status == 1) {
                    showAddress(userAddress);
                }
            }
        }
    }

    /**
     * The default tag is visible only for status 1. The text is joined as province, city, district
     * and detail, with two spaces before the detail. For example, A, B, C and D give "A B C  D".
     */
    private void showAddress(ShippingAddress userAddress) {
        addressId = userAddress.id;
        nameText.setText(userAddress.consignee);
        phoneText.setText(userAddress.phone);
        defaultTag.setVisibility(userAddress.status == 1 ?
                View.VISIBLE : View.INVISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(userAddress.province).append(" ").append(userAddress.city)
                .append(" ").append(userAddress.district).append(" ").append(" " + userAddress.address);
        fullAddress = stringBuilder.toString();
        addressText.setText(fullAddress);
    }

    /**
     * Returns true at the first address whose status is 1, and false for an empty list.
     */
    private boolean hasDefaultAddress(List<ShippingAddress> userAddresses) {
        for (ShippingAddress userAddress : userAddresses) {
            if (userAddress.status == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK acts. A pick returns the chosen address under the "select_address" extra
        // and is shown directly; any other request code reloads the whole list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_ADDRESS_REQUEST_CODE) {
                ShippingAddress address = data.getParcelableExtra("select_address");
                showAddress(address);
            } else {
                loadAddressList();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only productId is saved; the address and time are rebuilt by the new request and radio
        // setup in onCreate.
        outState.putInt(PRODUCT_ID_KEY, productId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so replies arriving after destruction no longer reach this
        // activity's views.
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_confirm_delivery) {
            // An empty fullAddress means no address has been shown yet, so nothing is sent.
            if (EmptyUtils.empty(fullAddress)) {
                Toast.makeText(activity, "请选择地址!", Toast.LENGTH_SHORT).show();
            } else {
                String message = remarkEdit.getText().toString();
                // The dialog is dismissed in onConfirmAddress when the reply arrives.
                loadingDialog.showLoading(activity, "加载中...");
                ShopHttpModule.getInstance().confirmAddress(productId, addressId, selectedTime, message);
            }
        } else if (id == R.id.ll_select_address) {
            // Passes the current addressId, which is 0 if no address has been shown.
            Navigator.startAddressPick(activity, addressId);
        }
    }
}
