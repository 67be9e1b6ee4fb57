/*
 * Shows a quick-registration screen where the user enters a password (and a patcha once one is
 * asked for), checks it locally, then hands it to AccountMgr.quickRegister and waits for the
 * outcome through EventNotifyCenter. onCreate wires the views, registers regCallback for
 * LoginEvent messages and focuses the password field; onDestroy unregisters it. submitRegister
 * shows the loading state and disables submit, and both registration handlers in regCallback
 * restore it before acting on the result. Success closes the activity, while patcha errors reveal
 * the patcha row and request an image, which onPatcha loads into the NetworkImageView.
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
import com.welvavan.framework.base.http.toolbox.image.NetworkImageView;
import com.welvavan.sdk.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.utils.UtilsString;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.Code;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.LoginHttp;
import com.welvavan.sdk.login.RegCode;
import com.welvavan.sdk.login.utils.RegHelper;

/**
 * 快速注册界面
 */
public class QuickRegisterActivity extends FragmentActivity {
	private TitleBar titleBar;
	private ImageView backImage;

	private View splitView;
	private TextView submitTextView;

	private View submitView;

	private EditText passwordEdit;
	private NetworkImageView patchaImage;
	private TextView patchaText;
	private View patchaLayout;

	/**
	 * 注册请求的界面
	 */
	private Activity activity;

	/**
	 * 数据加载的对话框，注册过程中需要显示
	 */
	LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// Resource ids are looked up by name through HResources; the views found with them are
		// used without null checks, so each name must resolve to a view in this layout.
		int resLayoutID = HResources.layout("activity_change_pwd");
		int resTitleID = HResources.id("title_bar");
		int resTitleLeftID = HResources.layout("login_layout_title_left_icon_and_text");
		int resSplitTopID = HResources.id("split_top");
		int resBackIconID = HResources.id("sys_header_back");
		int resheaderTitleID = HResources.id("header_title");
		int resRlBackID = HResources.id("rl_header_back");
		int resSubmittID = HResources.id("rly_submit");
		int resPasswordID = HResources.id("uin_edit_text");
		int resTVSubmitID = HResources.id("tv_submit");
		int resPatchaLayoutID = HResources.id("rly_patcha");
		int resPatchaImageID = HResources.id("iv_patcha");
		int resPatchaTextID = HResources.id("tv_patcha");

		setContentView(resLayoutID);

		patchaLayout = findViewById(resPatchaLayoutID);

		patchaImage = (NetworkImageView) findViewById(resPatchaImageID);
		// Tapping the image asks AccountMgr for a fresh patcha (passing true); the new image
		// arrives later through onPatcha.
		patchaImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountMgr.getInstance().getRegPatcha(true);
			}
		});

		patchaText = (TextView) findViewById(resPatchaTextID);

		titleBar = (TitleBar) findViewById(resTitleID);
		titleBar.setLeftLayout(resTitleLeftID);
		splitView = findViewById(resSplitTopID);

		backImage = (ImageView) titleBar.findViewById(resBackIconID);
		TextView title = (TextView) titleBar.findViewById(resheaderTitleID);
		title.setText("快速注册");

		titleBar.findViewById(resRlBackID).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// applyResources uses backImage, splitView and titleBar, so it must run after those three
		// are assigned above.
		applyResources();

		submitTextView = (TextView) findViewById(resTVSubmitID);
		submitTextView.setText("完成注册");
		submitView = findViewById(resSubmittID);
		submitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRegister();

			}
		});

		passwordEdit = (EditText) findViewById(resPasswordID);
		passwordEdit.setHint("请输入密码");

		// The activity is kept in a field so the anonymous listeners and regCallback can use it as
		// the context for toasts, the dialog and finish.
		activity = this;

		loadingDialog = new LoadingDialog(activity);

		// regCallback receives LoginEvent messages from here until onDestroy, so events that
		// arrive while the screen is paused still reach it.
		EventNotifyCenter.add(LoginEvent.class, regCallback);

		passwordEdit.requestFocus();
		UIHelper.showInputMethod(passwordEdit, 500L);
	}

	@Override
	public void onPause() {
		super.onPause();

		// The dialog is released and cleared on each pause and never recreated in this class, so
		// after a pause showLoading only toggles the submit view; its null checks cover this case.
		if (loadingDialog != null) {
			loadingDialog.release();
			loadingDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the add in onCreate, so the callback, which touches this activity's views,
		// stops receiving events once the activity is gone.
		EventNotifyCenter.remove(regCallback);
	}

	private void applyResources() {

		backImage.setImageDrawable(getResources().getDrawable(HResources.drawable("channel_back_selector")));
		splitView.setBackgroundResource(HResources.drawable("split_footer"));
		titleBar.setBackgroundResource(HResources.color("title_bg"));

	}

	private void submitRegister() {
		// Both inputs are trimmed, so surrounding spaces neither count toward the length check nor
		// get sent; patcha is sent even when empty, as it is while the patcha row is hidden.
		String password = passwordEdit.getText().toString().trim();
		String patcha = patchaText.getText().toString().trim();

		// 密码为空提示
		if (UtilsFunction.empty(password)) {
			UIHelper.toast(activity, "请输入密码");
			return;
		}

		// 验证密码长度
		if (password.length() < 6) {
			UIHelper.toast(activity, "密码必须大于等于六位");
			return;
		}

		// 验证密码格式
		if (UtilsString.validNumber(password)) {
			UIHelper.toast(activity, "密码太简单，再想想吧");
			return;
		}

		// Submit is disabled before the request starts, so further taps cannot send a second
		// registration until a handler calls showLoading(false).
		showLoading(true);
		AccountMgr.getInstance().quickRegister(password, patcha);
	}

	/**
	 * true disables submit and shows the processing dialog; false re-enables submit and dismisses
	 * it. Each step is skipped when its target is null.
	 */
	private void showLoading(boolean isShow) {

		if (isShow) {
			if (submitView != null)
				submitView.setEnabled(false);
			if (loadingDialog != null)
				loadingDialog.showLoading(activity, "正在处理...", false);

		} else {
			if (submitView != null)
				submitView.setEnabled(true);

			if (loadingDialog != null)
				loadingDialog.dismissLoading();
		}
	}

	/**
	 * Each method is bound to an event by its MessageHandler annotation, and its parameters
	 * receive that event's payload.
	 */
	private CallbackHandler regCallback = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_REGISTET_CLIENT_INVALID)
		public void onRegClientInvalid(RegHelper.Invalid invalid) {
			showLoading(false);
			if (invalid == RegHelper.Invalid.NO_ACCOUNT) {
				UIHelper.toast(activity, "请输入您的帐号");
				return;
			}

			if (invalid == RegHelper.Invalid.ACCOUNT_INVALID) {
				UIHelper.toast(activity, "帐号输入非法，请输入正确的邮箱");
				return;
			}

			if (invalid == RegHelper.Invalid.NO_PWD) {
				UIHelper.toast(activity, "请输入您的密码");
				return;
			}

			if (invalid == RegHelper.Invalid.PWD_SIMPLE) {
				UIHelper.toast(activity, "密码太简单，再想想吧");
				return;
			}

			if (invalid == RegHelper.Invalid.PWD_NOT_CONFIRMED) {
				UIHelper.toast(activity, "两次输入的密码不一致，请重新输入");
				return;
			}

			if (invalid == RegHelper.Invalid.PWD_INVALID) {
				UIHelper.toast(activity, "密码必须大于等于六位");
				return;
			}

			if (invalid == RegHelper.Invalid.NO_NICK) {
				UIHelper.toast(activity, "您的昵称非法，昵称必须是2-8个字，并且不能包含非法字符");
				return;
			}
		}

		@EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_REGISTET)
		public void onReg(RegCode result) {
			HLog.info(this, "register result %d", result.getCode().Value());
			showLoading(false);

			if (result.isSucc()) {
				activity.finish();
				return;
			}

			if (result.getCode() == Code.ERR_DEFINE) {
				UIHelper.toast(activity, result.getMessage());

				return;
			}

			if (result.getCode() == Code.ERR_PATCH_ERROR || result.getCode() == Code.ERR_PATCH_NULL) {
				// Once the row is visible the user can fill in patchaText, and the next
				// submitRegister sends that value; a new patcha is requested with false.
				patchaLayout.setVisibility(View.VISIBLE);
				AccountMgr.getInstance().getRegPatcha(false);

				return;
			}

			if (result.getCode() == Code.ERR_CLIENT) {
				UIHelper.toast(activity, result.getMessage());
				return;
			}

			if (result.getCode() == Code.ERR_SERVER) {
				UIHelper.toast(activity, result.getMessage());
				return;
			}

			if (result.getCode() == Code.ERR_UNKNOWN) {
				UIHelper.toast(activity, result.getMessage());
				return;
			}
			UIHelper.toast(activity, "注册失败，请稍后重试");
		}

		@EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_PATCHA)
		public void onPatcha(LoginCode result, String url) {
			HLog.info(this, "onPatcha result %d", result.getCode().Value());
			if (result.isSucc()) {
				// Only a successful result loads the url, through LoginHttp's image loader; on
				// failure the previous image stays in place.
				patchaImage.setImageUrl(url, LoginHttp.getInstance().getImageLoader());
			}
		}
	};

}
