/*
 * Hosts the login fragment and passes it the results of activities it starts. getFloorToken tries
 * two external authorization actions in turn; a returned openid and token go to loginByHlx, while
 * a successful bind result switches the fragment to view 1 and reloads its accounts.
 */
package com.welvavan.sdk.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welvavan.sdk.framework.AppConfig;
import com.welvavan.sdk.framework.base.HResources;

public class LoginActivity extends FragmentActivity {
	public static final String PARA_NAME = "name";
	public static final String EMAIL = "email";
	public static final String ENCRYPT_PWD = "password";
	public static final String AUTO_LOGIN = "autologin";
	public static final String OPENID = "openid";

	private LoginFragment loginFragment;
	private LoginActivity thisActivity;
	/**
	 * onActivityResult matches this code to take the token branch.
	 */
	private static int defaultRequestCode = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;
		int noTitleBarId = HResources.layout("activity_no_title_bar");
		int containerId = HResources.id("content");

		setContentView(noTitleBarId);
		loginFragment = LoginFragment.getInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(containerId, loginFragment).commitAllowingStateLoss();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or null data is dropped without notice, leaving the login page as it
		// was.
		if (requestCode == defaultRequestCode && resultCode == RESULT_OK && data != null) {
			String openId = data.getStringExtra("openid");
			String token = data.getStringExtra("token");
			if (loginFragment != null) {
				loginFragment.loginByHlx(openId, token);
			}
		} else if (requestCode == UIHelper.ActivityCode.BIND_REQ_CODE && resultCode == RESULT_OK) {
			if (loginFragment != null) {
				loginFragment.showLogin(1);
				loginFragment.restoreAccountList();
			}
		}
	}



	/**
	 * 调起授权界面获取token
	 */
	public void getFloorToken() {
		boolean startSuccess = false;
		// startActivityForResult throws when no activity handles the action; the catch leaves the
		// flag false so the second action is tried.
		try {
			Intent it = new Intent("com.huati.auth");
			it.putExtra(PARA_NAME, AppConfig.getInstance().getAppName());
			startActivityForResult(it, defaultRequestCode);
			startSuccess = true;
		} catch (Exception e) {

		}
		if (!startSuccess) {
			try {
				Intent it = new Intent("com.welvavan.gametools.auth");
				it.putExtra(PARA_NAME, AppConfig.getInstance().getAppName());
				startActivityForResult(it, defaultRequestCode);
				startSuccess = true;
			} catch (Exception e) {

			}
		}

		if (!startSuccess) {
			UIHelper.toast(thisActivity, "请先安装新版葫芦侠或者3楼");
		}

	}

}
