/*
 * Singleton that sends every account request as a form POST through post, parses the JSON reply
 * into a reply class and turns the outcome into events on LoginEvent.class. Session holds the
 * stored token and account; success paths write to Session or AccountStorage before posting
 * events, so listeners already read the new state. Requests made for the signed-in user carry the
 * token through putToken, whose length mask getToken caches until the stored token changes. A
 * failed request and an unparseable reply both arrive as a null reply and become a client error
 * with the fixed network-failure text.
 */
package com.welvavan.sdk.login;

import com.welvavan.sdk.AccountStorage;
import com.welvavan.framework.base.http.io.Response;
import com.welvavan.framework.base.http.toolbox.error.VolleyError;
import com.welvavan.sdk.framework.base.json.JsonHelper;
import com.welvavan.sdk.framework.base.log.HLog;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.jni.UtilsEncrypt;
import com.welvavan.sdk.login.utils.UtilsAndroid;
import com.welvavan.sdk.module.BaseModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide entry to the account server: login, register, token session, bind, password
 * change and recovery. Every call answers through an event on LoginEvent.class (see LoginEvent).
 */
public class AccountMgr {

    /**
     * Tag for HLog lines from request failures and parse errors.
     */
    private static final String TAG = "AccountMgr";

    /**
     * The stored token as sent to the servers, with its length masked by a random number:
     * assist_01 = tokenLen ^ r, assist_02 = r + 65.
     */
    public static class HlxToken {
        /**
         * Strings because all three go straight into form parameters.
         */
        public String key;
        public String assist_01;
        public String assist_02;
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialization makes that happen once even with concurrent callers.
     */
    private static class Singleton {
        public static AccountMgr SINGLETON = new AccountMgr();
    }

    public static AccountMgr getInstance() {
        return Singleton.SINGLETON;
    }

    /**
     * hlxTokenKey and hlxTokenLen record which token and length the cached hlxToken was built
     * from.
     */
    private HlxToken hlxToken;
    private String hlxTokenKey;
    private int hlxTokenLen;

    private AccountMgr() {
    }

    public boolean isLogin() {
        // Only checks that Session holds a non-empty token; the server is not asked.
        return !UtilsFunction.empty(Session.sharedSession().getToken());
    }

    /**
     * Never null. The same object (same mask) is returned while the stored token stays the same,
     * so several reads for one request agree.
     */
    public synchronized HlxToken getToken() {
        String token = Session.sharedSession().getToken();
        int tokenLen = Session.sharedSession().getTokenLen();
        // A new mask is drawn only when the token or its length changed, e.g. right after login
        // stores a new token; otherwise the same object is returned.
        if (hlxToken == null || !equal(token, hlxTokenKey) || tokenLen != hlxTokenLen) {
            hlxToken = createToken(token, tokenLen);
            hlxTokenKey = token;
            hlxTokenLen = tokenLen;
        }
        return hlxToken;
    }

    public LoginUserInfo getLoginUserInfo() {
        return Session.sharedSession().getLoginUserInfo();
    }

    /**
     * openid and flag are passed on only when given (QQ-linked login); the login screen passes
     * null and 0.
     */
    public void login(final String account, final String pwd, String openid, String patcha, int flag) {
        // A fresh mutable map per call, since post adds apk_id to it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("password", pwd);
        // An empty captcha is left out of the request rather than sent blank.
        if (!UtilsFunction.empty(patcha)) {
            params.put("patcha", patcha);
        }
        if (!UtilsFunction.empty(openid)) {
            params.put("openid", openid);
        }
        post(UriProvider.LOGIN_URL, params, SessionInfo.class, new Result<SessionInfo>() {
            @Override
            public void onResult(SessionInfo info) {
                // A success code with a null token is still treated as failure and reported
                // through loginError.
                if (info != null && info.isSucc() && info.token != null) {
                    // Stored before the events so handlers of EVENT_LOGIN see the new session and
                    // account.
                    Session.sharedSession().saveAccount(account, pwd, info);
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_LOGIN, LoginCode.createSuccCode());
                    // A second event after EVENT_LOGIN, fired only on success, since the saved
                    // accounts changed.
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_RESTORE_ACCOUNT);
                } else {
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_LOGIN, loginError(info));
                }
            }
        });
    }

    /**
     * Does nothing without a stored token. An outdated token (105) ends the session.
     */
    public void autoLogin() {
        // Without a token no request is sent and no event fires.
        if (!isLogin()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Token and masked length come from the cache in getToken.
        putToken(params);
        LoginUserInfo user = getLoginUserInfo();
        if (user != null) {
            params.put("uid", String.valueOf(user.uid));
        }
        post(UriProvider.AUTOLOGIN_URL, params, SessionInfo.class, new Result<SessionInfo>() {
            @Override
            public void onResult(SessionInfo info) {
                if (info != null && info.isSucc() && info.token != null) {
                    // Unlike login, only the token is refreshed; account and password are not
                    // saved again.
                    Session.sharedSession().rememberToken(info, false);
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_LOGIN, LoginCode.createSuccCode());
                } else if (info != null && info.code == Code.ERR_TOKEN_OUTDATE.Value()) {
                    // Cleared before the events so listeners already see isLogin() as false.
                    Session.sharedSession().clear();
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_AUTO_LOGIN);
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_LOGIN,
                            LoginCode.createError(Code.ERR_TOKEN_OUTDATE, info.msg));
                } else {
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_LOGIN, loginError(info));
                }
            }
        });
    }

    /**
     * Ends the session on this device at once and tells the server.
     */
    public void logout() {
        Map<String, String> params = new HashMap<String, String>();
        // The token is read before the session is cleared; clearing first would send an empty
        // token.
        putToken(params);
        // A null result means the reply is ignored; the local sign-out does not wait for it.
        post(UriProvider.LOGOUT_URL, params, BaseModule.class, null);
        // Cleared right after the request is queued, so the device is signed out even if the
        // server call fails.
        Session.sharedSession().clear();
        EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_LOGOUT);
    }

    /**
     * Sign-in with credentials handed over by an external auth app.
     */
    public void loginHlx(String accessToken, final String accountName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", accessToken);
        params.put("account_name", accountName);
        post(UriProvider.LOGINHLX_URL, params, SessionInfo.class, new Result<SessionInfo>() {
            @Override
            public void onResult(SessionInfo info) {
                if (info != null && info.isSucc() && info.token != null) {
                    // Same success handling as autoLogin except rememberToken gets true.
                    Session.sharedSession().rememberToken(info, true);
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_LOGIN, LoginCode.createSuccCode());
                } else {
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_LOGIN, loginError(info));
                }
            }
        });
    }

    public void profile(String token, int tokenLen, long uid) {
        Map<String, String> params = new HashMap<String, String>();
        // Uses the given token, not the stored one, and draws a new mask on every call instead of
        // using the cache.
        HlxToken hlx = createToken(token, tokenLen);
        params.put("token", hlx.key);
        params.put("assist_01", hlx.assist_01);
        params.put("assist_02", hlx.assist_02);
        params.put("uid", String.valueOf(uid));
        post(UriProvider.PROFILE_URL, params, ProfileInfo.class, new Result<ProfileInfo>() {
            @Override
            public void onResult(ProfileInfo info) {
                boolean succ = info != null && info.isSucc();
                // On failure the payload is null, so listeners must check the flag before reading
                // it.
                EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_PROFILE, succ, succ ? info : null);
            }
        });
    }

    public void getLoginPatcha(String account, boolean isRequest) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        requestPatcha(UriProvider.PATCH_LOGIN_URL, params);
    }

    public void getRegPatcha(boolean isRequest) {
        Map<String, String> params = new HashMap<String, String>();
        // The registration captcha is keyed to the device instead of an account.
        params.put("device_code", UtilsAndroid.getDeviceId());
        requestPatcha(UriProvider.PATCH_REG_URL, params);
    }

    /**
     * On success the new account number is stored with its password and signed in.
     */
    public void quickRegister(final String pwd, String patcha) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", pwd);
        if (!UtilsFunction.empty(patcha)) {
            params.put("patcha", patcha);
        }
        // The same device id as the captcha request goes with the registration.
        params.put("device_code", UtilsAndroid.getDeviceId());
        post(UriProvider.QUICKREGISTER_URL, params, SessionInfo.class, new Result<SessionInfo>() {
            @Override
            public void onResult(SessionInfo info) {
                // The reply's user is also required, since the saved account name comes from
                // info.user.number.
                if (info != null && info.isSucc() && info.token != null && info.user != null) {
                    // The new account is stored under the decimal string of its number, with the
                    // password typed here.
                    Session.sharedSession().saveAccount(String.valueOf(info.user.number), pwd, info);
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET, RegCode.createSuccCode());
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_LOGIN, LoginCode.createSuccCode());
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_RESTORE_ACCOUNT);
                } else if (info == null) {
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET,
                            RegCode.createClientError("网络请求失败，请重试"));
                } else {
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET,
                            RegCode.createCode(info.code, info.msg));
                }
            }
        });
    }

    /**
     * Delegates to bind with the "email" parameter name.
     */
    public void bingEmail(String email, String vcode) {
        bind(UriProvider.EMAIL_BIND_URL, "email", email, vcode);
    }

    public void bindPhone(String phone, String vcode) {
        bind(UriProvider.PHONE_BIND_URL, "phone", phone, vcode);
    }

    public void getEmailVcode(String email) {
        vcode(UriProvider.EMAIL_VCODE_URL, "email", email);
    }

    public void getPhoneVcode(String phone) {
        vcode(UriProvider.PHONE_VCODE_URL, "phone", phone);
    }

    /**
     * On success the saved password of the latest account is replaced.
     */
    public void changePwd(String oldPwd, final String newPwd) {
        // Token, old and new password go together; the new one is saved locally only after the
        // server accepts it.
        Map<String, String> params = new HashMap<String, String>();
        putToken(params);
        params.put("old_password", oldPwd);
        params.put("new_password", newPwd);
        post(UriProvider.CHANGE_PASSWORD, params, BaseModule.class, new Result<BaseModule>() {
            @Override
            public void onResult(BaseModule info) {
                boolean ok = info != null && info.isSucc();
                if (ok) {
                    // Replaces the saved password of the latest account, keyed by that account
                    // code and its length.
                    AccountStorage.getInstance().updatePassword(Session.sharedSession().getLatestAccount(),
                            Session.sharedSession().getLatestAccountLen(), newPwd);
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_RESTORE_ACCOUNT);
                }
                // Sent on success and failure alike, with the ok flag and the server or
                // network-failure message.
                EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_CHANGE_PWD, ok, message(info));
            }
        });
    }

    public void findPwdPatcha(String procId, boolean isRequest) {
        Map<String, String> params = new HashMap<String, String>();
        // The captcha step sends only proc_id (when given) plus apk_id.
        findPwdRequest(UriProvider.FORPWD_PATCHA, procId, params);
    }

    public void findPwd(String procId, String account, String patcha) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        params.put("patcha", patcha);
        findPwdRequest(UriProvider.FORPWD_URL, procId, params);
    }

    public void findPwdSendPhone(String procId) {
        findPwdRequest(UriProvider.FORPWD_SEND_PHONE, procId, new HashMap<String, String>());
    }

    public void findPwdSendEmail(String procId) {
        findPwdRequest(UriProvider.FORPWD_SEND_EMAIL, procId, new HashMap<String, String>());
    }

    public void findPwdVerifyPhone(String procId, String vcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("vcode", vcode);
        findPwdRequest(UriProvider.FORPWD_VERIFY_PHONE, procId, params);
    }

    public void findPwdVerifyEmail(String procId, String vcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("vcode", vcode);
        findPwdRequest(UriProvider.FORPWD_VERIFY_EMAIL, procId, params);
    }

    public void findPwdReset(String procId, String newPwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("password", newPwd);
        findPwdRequest(UriProvider.FORPWD_RESET, procId, params);
    }

    private void findPwdRequest(final String url, String procId, Map<String, String> params) {
        // A null procId is left out; every other recovery step passes its parameters through here.
        if (procId != null) {
            params.put("proc_id", procId);
        }
        post(url, params, FindPwdInfo.class, new Result<FindPwdInfo>() {
            @Override
            public void onResult(FindPwdInfo info) {
                // The url tells listeners which recovery step replied; info is passed even when
                // not successful so its details can be shown.
                EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_FIND_PWD,
                        info != null && info.isSucc(), url, info);
            }
        });
    }

    private void requestPatcha(String url, Map<String, String> params) {
        post(url, params, PatchaInfo.class, new Result<PatchaInfo>() {
            @Override
            public void onResult(PatchaInfo info) {
                LoginCode code;
                if (info != null && info.isSucc()) {
                    code = LoginCode.createSuccCode();
                } else {
                    code = loginError(info);
                }
                // The captcha image url is null when no reply arrived.
                EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_PATCHA, code,
                        info == null ? null : info.url);
            }
        });
    }

    private void bind(String url, String key, final String account, String vcode) {
        Map<String, String> params = new HashMap<String, String>();
        // Binding acts on the signed-in account, so the token is sent.
        putToken(params);
        params.put(key, account);
        params.put("vcode", vcode);
        post(url, params, BindInfo.class, new Result<BindInfo>() {
            @Override
            public void onResult(BindInfo info) {
                if (info != null && info.isSucc()) {
                    // On success the bound email or phone becomes the session's account name.
                    Session.sharedSession().changeAccount(account);
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_BIND, BindCode.createSuccCode(), account);
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_RESTORE_ACCOUNT);
                } else if (info == null) {
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_BIND,
                            BindCode.createClientError("网络请求失败，请重试"), account);
                } else {
                    EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_BIND,
                            BindCode.createCode(info.code, info.msg), account);
                }
            }
        });
    }

    private void vcode(String url, String key, String account) {
        Map<String, String> params = new HashMap<String, String>();
        // Asking for a verification code also carries the token.
        putToken(params);
        params.put(key, account);
        post(url, params, BaseModule.class, new Result<BaseModule>() {
            @Override
            public void onResult(BaseModule info) {
                // One event for both outcomes, with a flag and the message text.
                EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_VCODE,
                        info != null && info.isSucc(), message(info));
            }
        });
    }

    /**
     * Null reply gives a client error with the fixed text; otherwise the server's code and message
     * are kept.
     */
    private static LoginCode loginError(BaseModule info) {
        if (info == null) {
            return LoginCode.createClientError("网络请求失败，请重试");
        }
        return LoginCode.createCode(info.code, info.msg);
    }

    private static String message(BaseModule info) {
        // On a received reply, msg is returned as is and may be null.
        return info == null ? "网络请求失败，请重试" : info.msg;
    }

    private void putToken(Map<String, String> params) {
        HlxToken token = getToken();
        // The three keys every token-carrying request sends.
        params.put("token", token.key);
        params.put("assist_01", token.assist_01);
        params.put("assist_02", token.assist_02);
    }

    private static HlxToken createToken(String token, int tokenLen) {
        HlxToken hlx = new HlxToken();
        // Example: token length 32 and r = 7 give assist_01 = 32 ^ 7 = 39 and assist_02 = 72.
        int r = UtilsEncrypt.radomInt();
        hlx.key = token;
        // Since XOR undoes itself, the length is recovered as assist_01 ^ (assist_02 - 65).
        hlx.assist_01 = String.valueOf(tokenLen ^ r);
        // r spans 0..999, so assist_02 spans 65..1064.
        hlx.assist_02 = String.valueOf(r + 65);
        return hlx;
    }

    private static boolean equal(String a, String b) {
        // Two nulls count as equal, so an empty session keeps its cached token.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Reply of the captcha endpoints: the image address.
     */
    static class PatchaInfo extends BaseModule {
        public String url;
    }

    /**
     * Callback shape for post, so each request handles only its parsed reply.
     */
    private interface Result<T> {
        /**
         * info is null when the request or its parsing failed.
         */
        void onResult(T info);
    }

    /**
     * Form POST (apk_id added); the reply is parsed into clazz and handed over on the UI thread.
     */
    private <T> void post(String url, Map<String, String> params, final Class<T> clazz, final Result<T> result) {
        // Added to every request, overwriting any apk_id a caller put in the map.
        params.put("apk_id", LoginConfig.getInstance().getApkId());
        LoginHttp.getInstance().performPostStringRequest(url, null, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                T info = null;
                try {
                    // A parse exception is logged and info stays null, so result sees it the same
                    // way as a network failure.
                    info = JsonHelper.fromJson(response, clazz);
                } catch (Exception e) {
                    HLog.error(TAG, "parse reply failed %s", e);
                }
                // result may be null, as logout passes, and then the reply is dropped.
                if (result != null) {
                    result.onResult(info);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                HLog.error(TAG, "request failed %s", error);
                // Transport failures reach result as null, the same signal as a bad reply.
                if (result != null) {
                    result.onResult(null);
                }
            }
        }, false, false);
    }
}
