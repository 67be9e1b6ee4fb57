/*
 * Static helpers for the login screens: launching the SDK's activities with Intents, the request
 * codes used by those started for a result, centered short toasts, showing and hiding the soft
 * keyboard, and converting between dp and pixels. The methods keep no state and do not depend on
 * each other, except that the delayed keyboard helper calls the immediate one through a Handler.
 */
package com.welvavan.sdk.login.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvavan.sdk.pay.OrderInfo;
import com.welvavan.sdk.pay.ui.PayActivity;

public class UIHelper {

	/**
	 * Activity Result返回码
	 */
	public static class ActivityCode {
		/**
		 * 注册跳转请求码
		 */
		public static final int REG_REQ_CODE = 0xF00;

		/**
		 * 注册返回码
		 */
		public static final int REG_RES_CODE = 0xF01;

		/**
		 * 快速注册请求码
		 */
		public static final int QREG_REQ_CODE = 0xF07;

		/**
		 * 快速注册返回码
		 */
		public static final int QREG_RES_CODE = 0xF08;
		/**
		 * 登录返回码
		 */
		public static final int LOGIN_RES_CODE = 0xF03;

		/**
		 * 绑定跳转请求码
		 */
		public static final int BIND_REQ_CODE = 0xF09;

		/**
		 * 绑定返回码
		 */
		public static final int BIND_RES_CODE = 0xF0A;

	}

	/**
	 * 打开自定义的Url链接，如果找不到对应浏览器应用则吞掉异常
	 * 
	 * @param url
	 *            需要打开的url
	 */
	public static void openUrl(Context context, String url) {
		// If no app can handle the parsed Uri, startActivity throws ActivityNotFoundException,
		// which is caught and ignored, so the call then does nothing and shows nothing.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * 启动登录界面
	 */
	public static void startLogin(Context context) {

		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动注册界面
	 */
	public static void startReg(Context context) {

		Intent intent = new Intent(context, QuickRegisterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动快速注册界面
	 */
	public static void startQuickReg(Fragment context) {
		// The result goes to the host activity's onActivityResult under QREG_REQ_CODE, not to the
		// fragment's. The fragment must be attached, because getActivity() is dereferenced.
		Intent intent = new Intent(context.getActivity(), QuickRegisterActivity.class);
		context.getActivity().startActivityForResult(intent, ActivityCode.QREG_REQ_CODE);
	}

	/**
	 * 启动找回密码界面
	 */
	public static void startForget(Context context) {

		Intent intent = new Intent(context, FindPwdActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 启动修改密码界面
	 */
	public static void startChangePwd(Context context) {

		Intent intent = new Intent(context, ChangePwdActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 绑定界面
	 */
	public static void startBind(Activity activity) {
		Intent intent = new Intent(activity, BindActivity.class);
		activity.startActivityForResult(intent, ActivityCode.BIND_REQ_CODE);
	}

	/**
	 * 启动支付界面
	 */
	public static void startPay(Context context, OrderInfo order) {

		// Shows the pay channel at index 0.
		startPay(context, order, 0);
	}

	/**
	 * 启动支付界面
	 * 
	 * @param displayIndex
	 *            需要显示的paychannel index
	 */
	public static void startPay(Context context, OrderInfo order, int displayIndex) {
		Intent intent = new Intent(context, PayActivity.class);
		// The order and the index are put under the keys "orderInfo" and "DISPLAY_INDEX"; putExtra
		// accepts the order only as a Serializable or Parcelable type.
		intent.putExtra("orderInfo", order);
		intent.putExtra("DISPLAY_INDEX", displayIndex);
		context.startActivity(intent);
	}

	public static void toast(Context context, String text) {
		// A null context is ignored and nothing is shown; otherwise the short toast is centered on
		// the screen.
		if (context != null) {
			Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public static void hideInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Only the view's window token is used, so any view in the window can be passed to
			// hide the keyboard.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static void showInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_IMPLICIT marks the request as not made explicitly by the user; the view
			// normally needs focus for the keyboard to appear.
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showInputMethod(final View v, long delayMillis) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the UI thread. The view is then passed to showInputMethod after
		// delayMillis.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showInputMethod(v);
			}
		}, delayMillis);
	}

	public static int dipToPx(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 10 dip gives
		// 15.0 + 0.5 = 15.5, which becomes 15, and 11 dip gives 16.5 + 0.5 = 17.0, which becomes
		// 17.
		return (int) (dip * scale + 0.5f);
	}

	public static int pxToDip(Context context, float pixel) {

		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the same rounding in reverse: 25 px at density 1.5 gives 16.67 + 0.5 = 17.17, which
		// becomes 17 dip.
		return (int) (pixel / scale + 0.5f);
	}

}
