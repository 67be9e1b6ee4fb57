/*
 * Filled by field name from the reply JSON; token and user stay null when absent.
 */
package com.welvavan.sdk.login;

import com.welvavan.sdk.module.BaseModule;

/**
 * Reply of login, auto-login and register: the issued token and the signed-in user.
 */
public class SessionInfo extends BaseModule {
    public String token;
    public LoginUserInfo user;
}
