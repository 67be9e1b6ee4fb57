package com.welvavan.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvavan.sdk.framework.AppConfig;
import com.welvavan.sdk.framework.base.utils.BasePref;

/**
 * Lazily creates one preference wrapper over the private "account-pref" SharedPreferences file,
 * using the application context from AppConfig.
 */
public class LoginPref extends BasePref {
	private LoginPref(SharedPreferences pref) {
		super(pref);	
	}
	
	/**
	 * Synchronized so that concurrent first calls create only one instance. AppConfig must already
	 * hold the app context before the first call.
	 */
	public static synchronized LoginPref getInstance() {
		if (instance == null) {
			Context context = AppConfig.getInstance().getAppContext();
			SharedPreferences pref = context.getSharedPreferences(accountPrefName, Context.MODE_PRIVATE);
			instance = new LoginPref(pref);
		}
		return instance;
	}
	
	private static final String accountPrefName = "account-pref";
	private static LoginPref instance = null;
	
}
