/*
 * Integer event identifiers for login, registration, binding, profile, password and payment
 * operations.
 */
package com.welvavan.sdk.login;

public class LoginEvent {
	/**
	 * Values run from 1024 to 1033 and then from 1040 to 1048, so they are not contiguous; compare
	 * against the constants rather than computing offsets. Each value is distinct, so one switch
	 * can dispatch on them.
	 */
	public static final int EVENT_REGISTET = 1024;
	public static final int EVENT_LOGIN = 1025;
	public static final int EVENT_AUTO_LOGIN = 1026;
	public static final int EVENT_LOGOUT = 1027;
	public static final int EVENT_LOGIN_PROXY = 1028;
	public static final int EVENT_BIND = 1029;
	public static final int EVENT_REGISTET_CLIENT_INVALID = 1030;
	public static final int EVENT_USER_DETAIL = 1031;
	public static final int EVENT_MY_USER_DETAIL = 1032;
	public static final int EVENT_PAY = 1033;
	public static final int EVENT_VERIFY = 1040;
	public static final int EVENT_PATCHA = 1041;
	public static final int EVENT_PROFILE = 1042;
	public static final int EVENT_VCODE = 1043;
	public static final int EVENT_FIND_PWD = 1044;
	public static final int EVENT_CHANGE_PWD = 1045;
	public static final int EVENT_RESTORE_ACCOUNT = 1046;
	public static final int EVENT_PAY_END = 1047;
	public static final int EVENT_PAY_CANCEL = 1048;
}
