/*
 * Lets the user change the account phone number. The starting number comes from the launching
 * intent, or from saved state after recreation; it pre-fills the phone field and is compared with
 * the edited value before anything is submitted. The send-code button asks AccountMgr for a
 * verification code. The save button sends the phone and code through ShopHttpModule and shows a
 * loading dialog. The reply comes back later through EventNotifyCenter to updateCallback, which is
 * registered in onCreate and removed in onDestroy.
 */
package com.welvavan.go.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.sdk.login.AccountMgr;

public class PhoneMgrActivity extends Activity {
    /**
     * Bundle key for originPhone; it is separate from the intent extra name read in onCreate, so
     * each source keeps its own key.
     */
    private static final String KEY_ORIGIN_PHONE = "origin_phone";

    /**
     * Number the screen opened with; it is used to reject an unchanged submit and is restored
     * across recreation.
     */
    private String originPhone;
    private Context mContext;
    private LoadingDialog dialog;
    private TitleBar titleBar;

    private Button saveButton;

    private EditText phoneEdit;
    private ImageView clearPhoneButton;

    private EditText verifyCodeEdit;
    private ImageView clearVerifyButton;

    private Button sendCodeButton;

    /**
     * Receives the outcome of updatePhoneNumber as message 1026. The loading dialog is dismissed
     * in both branches, so it does not stay up after a reply. On failure the server message is
     * shown as it is. On success the screen stays open and originPhone is not updated, so saving
     * the same new number again is sent again rather than rejected as unchanged.
     */
    private CallbackHandler updateCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1026)
        public void onUpdatePhoneNumber(boolean updated, String message) {
            dialog.dismissLoading();

            if (updated) {
                Toast.makeText(mContext, "修改成功!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_mgr);
        // Registered in onCreate, before the save button is wired, and removed in onDestroy.
        EventNotifyCenter.add(RequestCodes.class, updateCallback);

        mContext = this;
        dialog = new LoadingDialog(mContext);

        // A fresh start reads the intent extra; a recreation reads the value that
        // onSaveInstanceState stored under KEY_ORIGIN_PHONE.
        if (savedInstanceState == null) {
            originPhone = getIntent().getStringExtra("origin_phone_number");
        } else {
            originPhone = savedInstanceState.getString(KEY_ORIGIN_PHONE);
        }

        // initViews must run after originPhone is set, because it pre-fills the phone field with
        // it and uses its length for the cursor.
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView title = (TextView) titleBar.findViewById(R.id.header_title);
        title.setText("修改手机号码");
        title.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView backImage = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImage.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View)backImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightLayout(R.layout.layout_title_right_button);
        saveButton = (Button) titleBar.findViewById(R.id.btn_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                String code = verifyCodeEdit.getText().toString().trim();

                // Checks run in order on the trimmed text: an unchanged number stops first, then a
                // missing code. For example, with the field left at the original number, the
                // unchanged toast appears even if a code was typed.
                if (phone.equals(originPhone)) {
                    Toast.makeText(mContext, "手机未修改，无需提交", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.empty(code)) {
                    Toast.makeText(mContext, "请获取验证码！", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown before the request; updateCallback dismisses it when message 1026
                    // arrives.
                    dialog.showLoading(mContext, "正在修改...");
                    ShopHttpModule.getInstance().updatePhoneNumber(phone, code);
                }
            }
        });
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        // The text is set before the watcher is attached, so this setText does not fire
        // afterTextChanged while clearPhoneButton is still unassigned; the cursor then goes to the
        // end of the number.
        phoneEdit.setText(originPhone);
        phoneEdit.setSelection(originPhone.length());
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while trimmed text remains, so a field holding only
                // spaces hides it.
                if (s.toString().trim().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearPhoneButton = (ImageView) findViewById(R.id.img_clear_phone);
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the editable already fires afterTextChanged, which hides the icon; the
                // spans are removed as well and the text is reset to empty.
                phoneEdit.getEditableText().clear();
                phoneEdit.getEditableText().clearSpans();
                phoneEdit.setText("");

                clearPhoneButton.setVisibility(View.INVISIBLE);
            }
        });



        verifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        // The watcher is attached before clearVerifyButton is looked up. This works because it
        // fires only on later edits, after initViews has assigned the button.
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    clearVerifyButton.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        clearVerifyButton = (ImageView) findViewById(R.id.img_clear_verify);
        clearVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEdit.getEditableText().clear();
                verifyCodeEdit.getEditableText().clearSpans();
                verifyCodeEdit.setText("");

                clearVerifyButton.setVisibility(View.INVISIBLE);
            }
        });
        sendCodeButton = (Button) findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a code for whatever trimmed number is in the field, which may differ
                // from originPhone; no reply to this request is handled in this class.
                AccountMgr.getInstance().getPhoneVcode(phoneEdit.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the comparison base across recreation; the typed phone and code are not put into
        // this bundle.
        outState.putString(KEY_ORIGIN_PHONE, originPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onCreate.
        EventNotifyCenter.remove(updateCallback);
    }
}
