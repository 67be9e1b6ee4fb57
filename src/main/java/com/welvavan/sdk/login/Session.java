/*
 * Keeps the login state of the most recently signed-in account in SessionStorage, keyed by that
 * account's encrypted id: the token, the token's length and the user info. The write methods
 * encrypt the account id and token with UtilsEncrypt. setLatestAccount then makes that encrypted
 * id the key that later reads use. The token and user-info getters and clear all look up the
 * latest account first, so they return whatever belongs to the account set last. A login retry
 * counter is also kept in memory on the one shared instance.
 */
package com.welvavan.sdk.login;

import com.welvavan.sdk.AccountStorage;
import com.welvavan.sdk.framework.AppConfig;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.sdk.jni.UtilsEncrypt;
import com.welvavan.sdk.jni.UtilsEncrypt.EncryptItem;
import com.welvavan.sdk.login.utils.SessionStorage;

public class Session {
  private static Session instance = null;

  /**
   * Creates the shared instance on the first call and returns the same object afterwards, so every
   * caller shares the retry counter below.
   */
  public static Session sharedSession() {
    if (instance == null) {
      instance = new Session();
    }
    return instance;
  }

  /**
   * Returns early when info or its token is null. With saveAccount set and a positive user number,
   * that number becomes the account id (number 1024 gives "1024"). It goes through saveAccount
   * with an empty password, which also makes it the latest account. Otherwise the encrypted token
   * replaces the one stored under the current latest account, and which account is latest stays
   * the same.
   */
  void rememberToken(SessionInfo info, boolean saveAccount) { // 记录登录信息。
    if (info == null) {
      return;
    }

    if (info.token == null) {
      return;
    }

    if (saveAccount && info.user != null && info.user.number > 0) {
      saveAccount(String.valueOf(info.user.number), "", info);
    } else {
      String latestAccount = SessionStorage.shareInstance().getLatestAccount();
      EncryptItem encryptedToken = UtilsEncrypt.encrpytToken(info.token);
      SessionStorage.shareInstance().putToken(latestAccount, encryptedToken.code);
      SessionStorage.shareInstance().putTokenLen(latestAccount, encryptedToken.len);
    }
  }

  /**
   * Moves the stored token, its length and the user info from the current latest account to newId.
   * The old id comes from decrypting the latest account with its stored length; if that gives
   * null, nothing changes. The reads must come before setLatestAccount so they still use the old
   * key. The same values are then written under the encrypted new id, and AccountStorage renames
   * its entry from the old id to the new one.
   */
  void changeAccount(String newId) {
    if (newId != null) {

      String latestAccount = getLatestAccount();
      String oldId = UtilsEncrypt.decrpytEmail(latestAccount, getLatestAccountLen());
      if (oldId != null) {

        EncryptItem encryptedEmail = UtilsEncrypt.encrpytEmail(newId);
        String token = SessionStorage.shareInstance().getToken(latestAccount);
        int tokenLen = SessionStorage.shareInstance().getTokenLen(latestAccount);
        LoginUserInfo userInfo = SessionStorage.shareInstance().restoreAccount(latestAccount);

        setLatestAccount(encryptedEmail.code, encryptedEmail.len);
        SessionStorage.shareInstance().putToken(encryptedEmail.code, token);
        SessionStorage.shareInstance().putTokenLen(encryptedEmail.code, tokenLen);
        SessionStorage.shareInstance().saveAccount(encryptedEmail.code, userInfo);

        AccountStorage.getInstance().renameAccount(newId, oldId);

      }
    }
  }

  /**
   * Does nothing unless account, password, sessionInfo and its token are all non-null; an empty
   * password still passes. The encrypted id is made the latest account before anything is stored
   * under it. The plain account and password go to AccountStorage together with the app name.
   */
  void saveAccount(String account, String password, SessionInfo sessionInfo) {
    if (sessionInfo != null && account != null && password != null && sessionInfo.token != null) {
      EncryptItem encryptedEmail = UtilsEncrypt.encrpytEmail(account);
      EncryptItem encryptedToken = UtilsEncrypt.encrpytToken(sessionInfo.token);

      setLatestAccount(encryptedEmail.code, encryptedEmail.len);
      SessionStorage.shareInstance().putToken(encryptedEmail.code, encryptedToken.code);
      SessionStorage.shareInstance().putTokenLen(encryptedEmail.code, encryptedToken.len);
      SessionStorage.shareInstance().saveAccount(encryptedEmail.code, sessionInfo.user);
      AccountStorage.getInstance().saveAccount(account, password, AppConfig.getInstance().getAppName());
    }
  }

  LoginUserInfo getLoginUserInfo() { // 获得用户信息。
    String latestAccount = SessionStorage.shareInstance().getLatestAccount();
    return SessionStorage.shareInstance().restoreAccount(latestAccount);
  }

  public String getToken() { // 获得token。
    String latestAccount = SessionStorage.shareInstance().getLatestAccount();
    return SessionStorage.shareInstance().getToken(latestAccount);
  }

  public int getTokenLen() { // 获得token长度。
    String latestAccount = SessionStorage.shareInstance().getLatestAccount();
    return SessionStorage.shareInstance().getTokenLen(latestAccount);
  }

  /**
   * An empty account is ignored and the previous latest account stays; UtilsFunction.empty decides
   * what counts as empty.
   */
  public void setLatestAccount(String account, int len) { // 设置最新登录账号。
    if (!UtilsFunction.empty(account)) {
      SessionStorage.shareInstance().setLatestAccount(account, len);
    }
  }

  public String getLatestAccount() { // 获得最新登录账号。
    return SessionStorage.shareInstance().getLatestAccount();
  }

  public int getLatestAccountLen() { // 获得最新登录账号len。
    return SessionStorage.shareInstance().getLatestAccountLen();
  }

  /**
   * Only the token and its length are removed. The latest-account key and the saved user info
   * remain, so getLoginUserInfo can still return the user after clear.
   */
  public void clear() { // 清除token和登录状态等登录信息。
    String latestAccount = SessionStorage.shareInstance().getLatestAccount();
    if (!UtilsFunction.empty(latestAccount)) {
      SessionStorage.shareInstance().clearToken(latestAccount);
      SessionStorage.shareInstance().clearTokenLen(latestAccount);
    }
  }

  /**
   * Held only in memory on the shared instance and changed only through the setter.
   */
  private int loginRetryTimes = 0;

  public int getLoginRetryTimes() {
    return loginRetryTimes;
  }

  public void setLoginRetryTimes(int loginRetryTimes) {
    this.loginRetryTimes = loginRetryTimes;
  }

}
