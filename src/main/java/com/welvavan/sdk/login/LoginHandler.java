/*
 * Callback run after login, given the user id and a skipModule integer.
 */
package com.welvavan.sdk.login;

public interface LoginHandler {
	public abstract void doAfterLogin(String userID, int skipModule);
}
