/*
 * Builds the full URLs of the account and payment endpoints by joining a base host with each fixed
 * path. There are two hosts, one for account endpoints and one for pay endpoints. Each goes
 * through host(), so a non-empty "welvavan.host" system property replaces both. The public URL
 * fields are computed once when the class initializes, and again by useTest, which switches
 * between the live and test hosts and then calls refreshUrls. The fields are reassigned rather
 * than computed on each read, so callers see the switch only if they read them after useTest.
 */
package com.welvavan.sdk.login;

import java.util.Locale;

public class UriProvider {
  /**
   * Set only by useTest. It chooses which host pair host() receives.
   */
  public static boolean DEBUG = false;
  /**
   * Must stay declared above the URL fields, because static initializers run in textual order;
   * placed below them, HOST would still be null and every URL would start with "null".
   */
  private static String HOST = host("https://api.user.example");
  private static String payHost = host("https://api.pay.example");

  /**
   * Each URL field fills "%s" with HOST, so a host H gives "H/account/register/1.0" here. The
   * locale has no effect on a plain %s string. The fields are not final because refreshUrls
   * reassigns them.
   */
  public static String QUICKREGISTER_URL =
      String.format(Locale.getDefault(), "%s/account/register/1.0", HOST);

  public static String STAMP_URL = String.format(Locale.getDefault(), "%s/account/last/login/1.0", HOST);

  public static String LOGIN_URL = String.format(Locale.getDefault(), "%s/account/login/1.0", HOST);

  public static String AUTOLOGIN_URL = String.format(Locale.getDefault(), "%s/account/auto/login/1.0", HOST);

  public static String LOGINHLX_URL =
      String.format(Locale.getDefault(), "%s/account/login/platform/1.0", HOST);

  public static String VERIFY_URL =
      String.format(Locale.getDefault(), "%s/account/token/verify/1.0", HOST);

  public static String LOGOUT_URL =
      String.format(Locale.getDefault(), "%s/account/logout/1.0", HOST);

  public static String QQ_BIND_URL = String.format(Locale.getDefault(), "%s/account/bind/1.0", HOST);

  public static String PHONE_BIND_URL =
      String.format(Locale.getDefault(), "%s/account/phone/bind/1.0", HOST);

  public static String EMAIL_BIND_URL =
      String.format(Locale.getDefault(), "%s/account/email/bind/1.0", HOST);

  public static String PHONE_VCODE_URL =
      String.format(Locale.getDefault(), "%s/account/phone/vcode/1.0", HOST);

  public static String EMAIL_VCODE_URL =
      String.format(Locale.getDefault(), "%s/account/email/vcode/1.0", HOST);

  public static String PATCH_REG_URL =
      String.format(Locale.getDefault(), "%s/account/register/patcha/1.0", HOST);

  public static String PATCH_LOGIN_URL =
      String.format(Locale.getDefault(), "%s/account/login/patcha/1.0", HOST);


  public static String FORGET_PASSWORD =
      String.format(Locale.getDefault(), "%s/password/reset/ANDROID/2.0", HOST);

  public static String CHANGE_PASSWORD =
      String.format(Locale.getDefault(), "%s/account/password/change/1.0", HOST);

  public static String FORPWD_RESET =
      String.format(Locale.getDefault(), "%s/account/forgotpassword/reset/1.0", HOST);

  public static String FORPWD_PATCHA =
      String.format(Locale.getDefault(), "%s/account/forgotpassword/patcha/1.0", HOST);

  public static String FORPWD_URL =
      String.format(Locale.getDefault(), "%s/account/forgotpassword/1.0", HOST);

  public static String FORPWD_SEND_PHONE =
      String.format(Locale.getDefault(), "%s/account/forgotpassword/send/phone/1.0", HOST);


  public static String FORPWD_VERIFY_PHONE =
      String.format(Locale.getDefault(), "%s/account/forgotpassword/verify/phone/1.0", HOST);

  public static String FORPWD_SEND_EMAIL =
      String.format(Locale.getDefault(), "%s/account/forgotpassword/send/email/1.0", HOST);

  public static String FORPWD_VERIFY_EMAIL =
      String.format(Locale.getDefault(), "%s/account/forgotpassword/verify/email/1.0", HOST);

  public static String PROFILE_URL = String.format(Locale.getDefault(), "%s/account/profile/1.0", HOST);

  public static String UPDATE_PROFILE_URL =
      String.format(Locale.getDefault(), "%s/account/profile/update/1.0", HOST);

  /**
   * Built by concatenation on a host of its own, passed through host(), so the system property
   * replaces it as well.
   */
  public static String URI_USER_INFO = host("https://floor.example") + "/user/info/ANDROID/2.0";

  /**
   * The pay URLs use payHost rather than HOST, so they follow the test pay host when useTest
   * switches.
   */
  public static String PAY_URL =
      String.format(Locale.getDefault(), "%s/alipay/sign/1.0", payHost);

  public static String NOWPAY_URL =
      String.format(Locale.getDefault(), "%s/ipaynow/sign/1.0", payHost);


  /**
   * With the property unset, useTest(true) sets HOST to the test user host, so LOGIN_URL becomes
   * that host plus "/account/login/1.0"; useTest(false) restores the live hosts. With the property
   * set, both calls give the same URLs, because host() then ignores the value passed in.
   */
  public static void useTest(boolean useTest) {
    DEBUG = useTest;

    HOST = host(DEBUG ? "https://test.api.user.example" : "https://api.user.example");
    payHost = host(DEBUG ? "https://test.api.pay.example" : "https://api.pay.example");

    refreshUrls();
  }

  /**
   * The system property "welvavan.host" (base URL of a stand-in server), when set, replaces every
   * host; otherwise the given host stays.
   */
  private static String host(String given) {
    // System.getProperty returns null when the property is unset, and an empty value is treated
    // the same way, so only a non-empty value wins. The property is read on every call, so a value
    // set after class load takes effect at the next useTest.
    String override = System.getProperty("welvavan.host");
    return override == null || override.length() == 0 ? given : override;
  }

  // 根据当前host重新生成所有url
  private static void refreshUrls() {
    // These paths repeat the field initializers above. A path changed in only one place would give
    // a different URL after useTest than at first load.
    QUICKREGISTER_URL = String.format(Locale.getDefault(), "%s/account/register/1.0", HOST);
    STAMP_URL = String.format(Locale.getDefault(), "%s/account/last/login/1.0", HOST);
    LOGIN_URL = String.format(Locale.getDefault(), "%s/account/login/1.0", HOST);
    AUTOLOGIN_URL = String.format(Locale.getDefault(), "%s/account/auto/login/1.0", HOST);
    LOGINHLX_URL = String.format(Locale.getDefault(), "%s/account/login/platform/1.0", HOST);
    VERIFY_URL = String.format(Locale.getDefault(), "%s/account/token/verify/1.0", HOST);
    LOGOUT_URL = String.format(Locale.getDefault(), "%s/account/logout/1.0", HOST);

    QQ_BIND_URL = String.format(Locale.getDefault(), "%s/account/bind/1.0", HOST);

    PHONE_BIND_URL = String.format(Locale.getDefault(), "%s/account/phone/bind/1.0", HOST);

    EMAIL_BIND_URL = String.format(Locale.getDefault(), "%s/account/email/bind/1.0", HOST);

    PHONE_VCODE_URL = String.format(Locale.getDefault(), "%s/account/phone/vcode/1.0", HOST);

    EMAIL_VCODE_URL = String.format(Locale.getDefault(), "%s/account/email/vcode/1.0", HOST);

    PATCH_REG_URL = String.format(Locale.getDefault(), "%s/account/register/patcha/1.0", HOST);

    PATCH_LOGIN_URL = String.format(Locale.getDefault(), "%s/account/login/patcha/1.0", HOST);

    FORGET_PASSWORD = String.format(Locale.getDefault(), "%s/password/reset/ANDROID/2.0", HOST);

    CHANGE_PASSWORD = String.format(Locale.getDefault(), "%s/account/password/change/1.0", HOST);

    FORPWD_RESET = String.format(Locale.getDefault(), "%s/account/forgotpassword/reset/1.0", HOST);

    FORPWD_PATCHA = String.format(Locale.getDefault(), "%s/account/forgotpassword/patcha/1.0", HOST);

    FORPWD_URL = String.format(Locale.getDefault(), "%s/account/forgotpassword/1.0", HOST);

    FORPWD_SEND_PHONE =
        String.format(Locale.getDefault(), "%s/account/forgotpassword/send/phone/1.0", HOST);


    FORPWD_VERIFY_PHONE =
        String.format(Locale.getDefault(), "%s/account/forgotpassword/verify/phone/1.0", HOST);

    FORPWD_SEND_EMAIL =
        String.format(Locale.getDefault(), "%s/account/forgotpassword/send/email/1.0", HOST);

    FORPWD_VERIFY_EMAIL =
        String.format(Locale.getDefault(), "%s/account/forgotpassword/verify/email/1.0", HOST);

    PROFILE_URL = String.format(Locale.getDefault(), "%s/account/profile/1.0", HOST);
    UPDATE_PROFILE_URL =
        String.format(Locale.getDefault(), "%s/account/profile/update/1.0", HOST);

    // Uses payHost, matching the initializers of PAY_URL and NOWPAY_URL.
    PAY_URL =
        String.format(Locale.getDefault(), "%s/alipay/sign/1.0", payHost);
    NOWPAY_URL =
        String.format(Locale.getDefault(), "%s/ipaynow/sign/1.0", payHost);
  }


}
