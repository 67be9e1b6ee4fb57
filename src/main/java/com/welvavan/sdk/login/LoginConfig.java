/*
 * Process-wide settings holder, created lazily through a holder class. init stores the apk id and
 * initialises LoginHttp with the context.
 */
package com.welvavan.sdk.login;

import android.content.Context;

public class LoginConfig {
	
	public static LoginConfig getInstance() {
		return Singleton.SINGLETON;
	}
	
	private static class Singleton {
		public static LoginConfig SINGLETON = new LoginConfig();
	}
	
	/**
	 * Returns "-1" until init has been called.
	 */
	public String getApkId() {
		return String.valueOf(apkId);
	}
	
	public void init(Context context, int apkId) {
		this.apkId = apkId;
		LoginHttp.getInstance().init(context);
	}
	
	private int apkId = -1;
}
