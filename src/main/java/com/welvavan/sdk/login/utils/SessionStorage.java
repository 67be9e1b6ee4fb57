/*
 * Persists login-related values through LoginPref in one shared instance. These are two
 * per-install device IDs, the most recent account, and per-account entries such as the serialized
 * user info, open ID, tokens and token length. Per-account keys are the account string followed by
 * a fixed suffix, so each account gets its own set of entries. Getters return an empty string or 0
 * for an empty account without touching storage, and the string setters skip empty accounts or
 * values.
 */
package com.welvavan.sdk.login.utils;

import android.content.Context;

import com.welvavan.sdk.framework.AppConfig;
import com.welvavan.sdk.framework.base.json.JsonHelper;
import com.welvavan.sdk.framework.base.log.HLog;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.login.LoginPref;
import com.welvavan.sdk.login.LoginUserInfo;

import java.util.UUID;

public class SessionStorage {

    /**
     * Created eagerly at class load, which also reads the app context from AppConfig at that
     * moment.
     */
    private static SessionStorage sharedInstance = new SessionStorage();

    public static SessionStorage shareInstance() {
        return sharedInstance;
    }

    @SuppressWarnings("unused")
    private Context context;

    private static final String LATEST_ACCOUNT_KEY = "latest_account";

    private static final String LATEST_ACCOUNT_LEN_KEY = "latest_account_len";

    private static final String SAVED_ACCOUNT_KEY = "saved_acount";

    /**
     * Appended to the account by joinKey; for example, account "user1" with TOKEN_SUFFIX is stored
     * under "user1-token".
     */
    private static final String OPEN_ID_SUFFIX = "-open-id";
    private static final String QQ_TOKEN_SUFFIX = "-qq-token";
    private static final String ACCOUNT_SUFFIX = "-account";
    private static final String ACCOUNT_TYPE_SUFFIX = "-account-type";
    private static final String ORI_TOKEN_SUFFIX = "-oritoken";
    private static final String TOKEN_SUFFIX = "-token";
    private static final String TOKEN_LEN_SUFFIX = "-token-len";

    private SessionStorage() {
        context = AppConfig.getInstance().getAppContext();
    }

    /**
     * Generated once and persisted, so later calls return the same ID for as long as LoginPref
     * keeps it. A null read is what marks the first call.
     */
    public String getDeviceUUID() {
        String uuid = LoginPref.getInstance().getString("DeviceUUID");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            LoginPref.getInstance().putString("DeviceUUID", uuid);
        }
        return uuid;
    }

    /**
     * Same scheme under its own key, so this ID is independent of getDeviceUUID's.
     */
    public String getComDeviceUUID() {
        String uuid = LoginPref.getInstance().getString("ComDeviceUUID");
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            LoginPref.getInstance().putString("ComDeviceUUID", uuid);
        }
        return uuid;
    }

    /**
     * An empty account skips both writes, so the stored length is only ever written together with
     * the stored account.
     */
    public void setLatestAccount(String account, int len) {
        if (!UtilsFunction.empty(account)) {
            LoginPref.getInstance().putString(LATEST_ACCOUNT_KEY, account);
            LoginPref.getInstance().putInt(LATEST_ACCOUNT_LEN_KEY, len);
        }
    }

    public String getLatestAccount() {
        return LoginPref.getInstance().getString(LATEST_ACCOUNT_KEY);
    }

    public int getLatestAccountLen() {
        return LoginPref.getInstance().getInt(LATEST_ACCOUNT_LEN_KEY);
    }

    /**
     * Stores the user info as JSON under the account's own key; an empty account or null info
     * changes nothing.
     */
    public void saveAccount(String account, LoginUserInfo loginUserInfo) {
        if (UtilsFunction.empty(account) || loginUserInfo == null)
            return;
        LoginPref.getInstance().putString(
                joinKey(account, ACCOUNT_SUFFIX),
                JsonHelper.toJson(loginUserInfo));
    }

    public LoginUserInfo restoreAccount(String account) {
        if (UtilsFunction.empty(account))
            return null;
        String accountJson = LoginPref.getInstance().getString(
                joinKey(account, ACCOUNT_SUFFIX));

        // Parse failures are logged and reported as null, the same result as a missing entry.
        if (!UtilsFunction.empty(accountJson)) {
            try {
                return JsonHelper.fromJson(accountJson,
                        LoginUserInfo.class);
            } catch (Exception e) {
                HLog.error("", "restore session error, email %s", account);
            }
        }
        return null;
    }

    /**
     * Removes only the serialized user info; the account's other entries stay until cleared
     * separately.
     */
    public void clearAccount(String account) {
        if (UtilsFunction.empty(account))
            return;
        LoginPref.getInstance().remove(
                joinKey(account, ACCOUNT_SUFFIX));
    }

    /**
     * Returns "" for an empty account; otherwise it returns whatever LoginPref gives for the key.
     */
    public String getOpenid(String account) {
        return UtilsFunction.empty(account) ? "" : LoginPref.getInstance()
                .getString(joinKey(account, OPEN_ID_SUFFIX));
    }

    public void putOpenid(String account, String openid) {
        if (!UtilsFunction.empty(account) && !UtilsFunction.empty(openid)) {
            LoginPref.getInstance().putString(joinKey(account, OPEN_ID_SUFFIX),
                    openid);
        }
    }

    public String getQqToken(String account) {
        return UtilsFunction.empty(account) ? "" : LoginPref.getInstance()
                .getString(joinKey(account, QQ_TOKEN_SUFFIX));
    }

    public void putQqToken(String account, String token) {
        if (!UtilsFunction.empty(account) && !UtilsFunction.empty(token)) {
            LoginPref.getInstance().putString(joinKey(account, QQ_TOKEN_SUFFIX),
                    token);
        }
    }

    public String getOriToken(String account) {
        return UtilsFunction.empty(account) ? "" : LoginPref.getInstance()
                .getString(joinKey(account, ORI_TOKEN_SUFFIX));
    }

    public void putOriToken(String account, String oriToken) {
        if (!UtilsFunction.empty(account) && !UtilsFunction.empty(oriToken)) {
            LoginPref.getInstance().putString(
                    joinKey(account, ORI_TOKEN_SUFFIX), oriToken);
        }
    }

    public String getToken(String account) {
        return UtilsFunction.empty(account) ? "" : LoginPref.getInstance()
                .getString(joinKey(account, TOKEN_SUFFIX));
    }

    public void putToken(String account, String tk) {
        if (!UtilsFunction.empty(account) && !UtilsFunction.empty(tk)) {
            LoginPref.getInstance().putString(joinKey(account, TOKEN_SUFFIX), tk);
        }
    }

    public void clearToken(String account) {
        if (!UtilsFunction.empty(account)) {
            LoginPref.getInstance().remove(joinKey(account, TOKEN_SUFFIX));
        }
    }

    public int getTokenLen(String account) {
        return UtilsFunction.empty(account) ? 0 : LoginPref.getInstance()
                .getInt(joinKey(account, TOKEN_LEN_SUFFIX));
    }


    /**
     * Unlike the string setters, this stores any value, including 0, as long as the account is not
     * empty.
     */
    public void putTokenLen(String account, int tkLen) {
        if (!UtilsFunction.empty(account)) {
            LoginPref.getInstance().putInt(joinKey(account, TOKEN_LEN_SUFFIX), tkLen);
        }
    }

    public void clearTokenLen(String account) {
        if (!UtilsFunction.empty(account)) {
            LoginPref.getInstance().remove(joinKey(account, TOKEN_LEN_SUFFIX));
        }
    }

    /**
     * Plain concatenation: the suffix's leading dash is the only separator.
     */
    private static String joinKey(String account, String suffix) {
        return account + suffix;
    }
}
