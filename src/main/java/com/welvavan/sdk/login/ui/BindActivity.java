/*
 * Screen for linking a mail or phone account to the signed-in user by verification code; it reuses
 * the change-password layout and sets its own texts. Requests go out through RegHelper, and
 * results come back asynchronously as LoginEvent messages to callbackHandler, which is registered
 * in onCreate and removed in onDestroy. A sent code starts the countdown on the code button and
 * shows a dialog whose OK reveals the code field. Submitting sends the account and code; a
 * successful bind returns RESULT_OK and closes the screen. While a request is pending, the loading
 * dialog shows and the submit area is disabled.
 */
package com.welvavan.sdk.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.sdk.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.sdk.login.BindCode;
import com.welvavan.sdk.login.Code;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.utils.MyCountTimer;
import com.welvavan.sdk.login.utils.RegHelper;

public class BindActivity extends FragmentActivity {

  /**
   * Runs the countdown on the code button; it is started only from onVcode after a code is sent.
   */
  private MyCountTimer countTimer;
  /**
   * Set to null in onPause, after which showLoading no longer shows or hides a dialog.
   */
  LoadingDialog loadingDialog;

  private TitleBar titleBar;
  private TextView submitText;
  private TextView tipText;
  private ImageView backIcon;
  private View splitLine;
  private View submitLayout;
  private EditText accountEdit;
  private View vcodeLayout;
  private EditText vcodeEdit;
  private Button vcodeButton;
  private Activity activity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is shared with ChangePwdActivity, so the title, submit text, hint and tip
    // visibility are set below to suit binding.
    int layoutId = HResources.layout("activity_change_pwd");

    int titlebarId = HResources.id("title_bar");
    int titleLeftId = HResources.layout("login_layout_title_left_icon_and_text");

    int splitTopId = HResources.id("split_top");
    int backIconId = HResources.id("sys_header_back");
    int headerBackTitle = HResources.id("header_title");
    int headerBackId = HResources.id("rl_header_back");
    int submitId = HResources.id("rly_submit");
    int accountEditId = HResources.id("uin_edit_text");
    int submitTextId = HResources.id("tv_submit");
    int tipTextId = HResources.id("tv_tip");

    int vcodeLayoutId = HResources.id("rly_vcode");
    int vcodeEditId = HResources.id("tv_vcode");
    int vcodeBtnId = HResources.id("btn_vcode");

    int resetStr = HResources.string("vcode");

    setContentView(layoutId);
    titleBar = ((TitleBar) findViewById(titlebarId));
    titleBar.setLeftLayout(titleLeftId);
    splitLine = findViewById(splitTopId);
    backIcon = (ImageView) titleBar.findViewById(backIconId);
    ((TextView) titleBar.findViewById(headerBackTitle)).setText("完善个人信息");
    titleBar.findViewById(headerBackId).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        BindActivity.this.finish();
      }
    });
    // applyTheme uses backIcon, splitLine and titleBar, so it must run after they are assigned
    // above.
    applyTheme();

    submitText = (TextView) findViewById(submitTextId);
    submitText.setText("开始关联");

    submitLayout = findViewById(submitId);
    submitLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // 关联账号
        submitBind();
      }
    });

    accountEdit = (EditText) findViewById(accountEditId);
    accountEdit.setHint("邮箱/手机号");

    tipText = (TextView) findViewById(tipTextId);
    tipText.setVisibility(View.VISIBLE);

    vcodeLayout = findViewById(vcodeLayoutId);
    vcodeEdit = (EditText) findViewById(vcodeEditId);

    vcodeButton = (Button) findViewById(vcodeBtnId);
    countTimer = new MyCountTimer(vcodeButton, resetStr, 0, 0);
    vcodeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 请求vcode
        getVcode();
      }
    });

    activity = this;
    loadingDialog = new LoadingDialog(activity);

    // Paired with the remove in onDestroy; without it the handler would keep getting events after
    // the activity is gone.
    EventNotifyCenter.add(LoginEvent.class, callbackHandler);

    accountEdit.requestFocus();
    UIHelper.showInputMethod(accountEdit, 500);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Closes any open progress dialog when the screen leaves the foreground. Since the field
    // becomes null, later loading calls skip the dialog and only toggle submitLayout.
    if (loadingDialog != null) {
      loadingDialog.close();
      loadingDialog = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    EventNotifyCenter.remove(callbackHandler);
  }

  private void applyTheme() {
    backIcon
        .setImageDrawable(getResources().getDrawable(HResources.drawable("channel_back_selector")));
    splitLine.setBackgroundResource(HResources.drawable("split_footer"));
    titleBar.setBackgroundResource(HResources.color("title_bg"));
  }

  /**
   * Each method receives the LoginEvent message named in its annotation.
   */
  private CallbackHandler callbackHandler = new CallbackHandler() {
    @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_BIND)
    public void onBind(final BindCode status, final String account) {
      HLog.info(this, "onBind result %d", status.getCode().Value());

      showLoading(false);
      if (status.isSucc()) {

        UIHelper.toast(activity, "关联成功，您以后可以用" + account + "登录");

        activity.setResult(RESULT_OK, null);
        activity.finish();

      } else if (status.getCode() == Code.ERR_BIND_OTHER) {
        tip(status.getMessage(), true);
      } else {
        UIHelper.toast(activity, status.getMessage());
      }
    }

    @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_VCODE)
    public void onVcode(final boolean succ, final String msg) {
      showLoading(false);

      if (succ) {
        countTimer.start();
        tip(msg, false);
      } else {
        UIHelper.toast(activity, msg);
      }
    }
  };

  /**
   * Sends both texts as typed, with no trimming or empty check. The result arrives as EVENT_BIND
   * in onBind.
   */
  private void submitBind() {

    showLoading(true);

    String account = accountEdit.getText().toString();
    String vcode = vcodeEdit.getText().toString();

    RegHelper.getInstance().bindAccount(account, vcode);
  }

  /**
   * The result arrives as EVENT_VCODE in onVcode, which ends the loading state.
   */
  private void getVcode() {
    showLoading(true);

    String account = accountEdit.getText().toString();
    RegHelper.getInstance().getAccountVcode(account);
  }

  /**
   * Disables only submitLayout while a request runs, so a bind cannot be sent twice; the code
   * button stays enabled.
   */
  private void showLoading(boolean show) {
    if (show) {
      if (submitLayout != null) {
        submitLayout.setEnabled(false);
      }

      if (loadingDialog != null) {
        loadingDialog.showProgress(activity, "正在处理...", false);
      }
    } else {
      if (submitLayout != null) {
        submitLayout.setEnabled(true);
      }

      if (loadingDialog != null) {
        loadingDialog.hideProgress();
      }
    }
  }

  /**
   * OK always makes vcodeLayout visible, and when resendVcode is true it also calls getVcode,
   * which shows the loading state again. Cancel does nothing.
   */
  public void tip(String msg, final boolean resendVcode) {
    LoadingDialog dlg = new LoadingDialog(activity);
    dlg.showMessage(msg, true, new LoadingDialog.ConfirmCallback() {
      @Override
      public void onCancel() {
      }

      @Override
      public void onOk() {
        vcodeLayout.setVisibility(View.VISIBLE);

        if (resendVcode) {
          getVcode();
        }
      }
    });
  }

  /**
   * Shows msg in a dialog whose OK only dismisses it.
   */
  public void tipSuccess(String msg) {
    LoadingDialog dlg = new LoadingDialog(activity);
    dlg.showMessage(msg, true, new LoadingDialog.OkCallback() {
      @Override
      public void onOk() {
      }
    });
  }

}
