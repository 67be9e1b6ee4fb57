/*
 * Screen for changing the password. It checks the current and new passwords typed into the shared
 * layout, sends them through AccountMgr.changePwd, and waits for an EVENT_CHANGE_PWD message on
 * callbackHandler. The handler is registered in onCreate and removed in onDestroy. The result
 * message is always shown as a toast, and the screen closes only on success.
 */
package com.welvavan.sdk.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.utils.UtilsString;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginEvent;

public class ChangePwdActivity extends FragmentActivity {

  private TitleBar titleBar;
  private TextView submitText;
  private ImageView backIcon;
  private View splitLine;
  private View submitLayout;
  private EditText oldPwdEdit;
  private EditText newPwdEdit;
  private View mail2Layout;

  private Activity activity;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Assigned first because the toasts and the result handler use activity.
    activity = this;

    int layoutId = HResources.layout("activity_change_pwd");
    int titlebarId = HResources.id("title_bar");
    int titleLeftId = HResources.layout("login_layout_title_left_icon_and_text");

    int splitTopId = HResources.id("split_top");
    int backIconId = HResources.id("sys_header_back");
    int headerBackTitle = HResources.id("header_title");
    int headerBackId = HResources.id("rl_header_back");
    int submitTextId = HResources.id("tv_submit");
    int submitId = HResources.id("rly_submit");
    int oldPwdEditId = HResources.id("uin_edit_text");

    int mail2LayoutId = HResources.id("rly_mail2");
    int newPwdEditId = HResources.id("uin_edit_text2");

    setContentView(layoutId);
    titleBar = ((TitleBar) findViewById(titlebarId));
    titleBar.setLeftLayout(titleLeftId);
    splitLine = findViewById(splitTopId);
    backIcon = (ImageView) titleBar.findViewById(backIconId);
    ((TextView) titleBar.findViewById(headerBackTitle)).setText("修改密码");
    titleBar.findViewById(headerBackId).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        ChangePwdActivity.this.finish();
      }
    });
    // applyTheme uses backIcon, splitLine and titleBar, so it must run after they are assigned
    // above.
    applyTheme();

    submitLayout = findViewById(submitId);
    submitLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // 修改密码
        submitChange();
      }
    });

    oldPwdEdit = (EditText) findViewById(oldPwdEditId);
    oldPwdEdit.setHint("请输入当前密码");

    mail2Layout = findViewById(mail2LayoutId);
    newPwdEdit = (EditText) findViewById(newPwdEditId);
    newPwdEdit.setHint("请输入新密码");

    mail2Layout.setVisibility(View.VISIBLE);
    // Paired with the remove in onDestroy so the handler stops getting results once the screen is
    // gone.
    EventNotifyCenter.add(LoginEvent.class, callbackHandler);

    oldPwdEdit.requestFocus();
    UIHelper.showInputMethod(oldPwdEdit, 500);

    // 修改密码
    submitText = (TextView) findViewById(submitTextId);
    submitText.setText("确定");

    // Looks up the same view again and sets a new listener, which replaces the one set earlier;
    // both call submitChange.
    submitLayout = findViewById(submitId);
    submitLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        submitChange();
      }
    });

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
   * Both inputs are trimmed first, so spaces around a password are never sent. The checks run in
   * order and stop at the first failure, which toasts, focuses the field at fault and opens the
   * keyboard. The current password is only checked for being non-empty. Example: a new password
   * typed as " abc12 " trims to "abc12", length 5, and fails the six-character rule.
   */
  private void submitChange() {
    String oldPassword = oldPwdEdit.getText().toString().trim();
    String newPwd = newPwdEdit.getText().toString().trim();
    if (UtilsFunction.empty(oldPassword)) {
      UIHelper.toast(activity, "请输入当前密码");
      oldPwdEdit.requestFocus();
      UIHelper.showInputMethod(oldPwdEdit, 500);
    } else if (UtilsFunction.empty(newPwd)) {
      UIHelper.toast(activity, "请输入新密码");
      newPwdEdit.requestFocus();
      UIHelper.showInputMethod(newPwdEdit, 500);
    } else if (newPwd.length() < 6) {
      UIHelper.toast(activity, "密码必须大于等于六位");
      newPwdEdit.requestFocus();
      UIHelper.showInputMethod(newPwdEdit, 500);
    } else if (UtilsString.validNumber(newPwd)) {
      UIHelper.toast(activity, "密码太简单，再想想吧");
      newPwdEdit.requestFocus();
      UIHelper.showInputMethod(newPwdEdit, 500);
    } else {
      // No loading state is shown, and submit stays enabled while this request runs.
      AccountMgr.getInstance().changePwd(oldPassword, newPwd);
    }
  }

  private CallbackHandler callbackHandler = new CallbackHandler() {
    // msg is toasted for both outcomes. Only status true finishes the screen, so after a failure
    // the typed fields remain for another try.
    @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_CHANGE_PWD)
    public void onResult(final boolean status, final String msg) {
      UIHelper.toast(activity, msg);
      if (status) {
        activity.finish();
      }
    }
  };
}
