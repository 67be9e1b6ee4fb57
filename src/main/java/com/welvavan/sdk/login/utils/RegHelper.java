/*
 * Collects the fields of a registration form in one shared instance and checks them on the client
 * before anything is sent. Each failed check posts EVENT_REGISTET_CLIENT_INVALID with an Invalid
 * reason instead of throwing. Callers learn what went wrong from the event and proceed only when a
 * method returns true or passes the request on to AccountMgr. bindAccount and getAccountVcode send
 * an input to the email or phone call by its format and post their own failure events.
 */
package com.welvavan.sdk.login.utils;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.utils.UtilsString;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.BindCode;
import com.welvavan.sdk.login.Code;
import com.welvavan.sdk.login.LoginEvent;

public class RegHelper {

    private static final String TAG = "RegHelper";


    private String openid;
    private String token;
    private String account;
    private String pwd;
    private String confirmPwd;
    private String nick;
    private boolean male;
    private long birthday;

    private String icon;

    /**
     * Reasons carried by the client-validation event; the first failing check decides which one is
     * sent.
     */
    public static enum Invalid {
        NO_QQ_VALID,
        NO_ACCOUNT,
        ACCOUNT_INVALID,
        NO_PWD,
        PWD_NOT_CONFIRMED,
        PWD_INVALID,
        PWD_SIMPLE,
        NO_NICK,
        NO_ICON,
    }


    private static class Singleton {
        public static RegHelper SINGLETON = new RegHelper();
    }

    public static RegHelper getInstance() {
        return RegHelper.Singleton.SINGLETON;
    }


    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
    }

    public void setSex(boolean male) {
        this.male = male;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }


    /**
     * Checks run in a fixed order and stop at the first failure, so at most one event is posted
     * per call; icon, sex and birthday are not checked. Example: pwd "abc" with confirmPwd
     * "abcdef" reports PWD_INVALID for its length, not PWD_NOT_CONFIRMED, because the mismatch
     * test comes later.
     */
    public boolean validExcludeIcon() {
        boolean result = true;

        if (UtilsFunction.empty(openid) || UtilsFunction.empty(token)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.NO_QQ_VALID);
            result = false;
        } else if (UtilsFunction.empty(account)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.NO_ACCOUNT);
            result = false;
        } else if (!UtilsString.validEmail(account)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.ACCOUNT_INVALID);
            result = false;
        } else if (!UtilsString.validQQEmail(account)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.ACCOUNT_INVALID);
            result = false;
        } else if (UtilsFunction.empty(pwd) || UtilsFunction.empty(confirmPwd)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.NO_PWD);
            result = false;
        } else if (pwd.length() < 6 || confirmPwd.length() < 6) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.PWD_INVALID);
            result = false;
        } else if (UtilsString.validNumber(pwd)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.PWD_SIMPLE);
            result = false;
        } else if (!pwd.equals(confirmPwd)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.PWD_NOT_CONFIRMED);
            result = false;
        } else if (UtilsFunction.empty(nick) || !isValidNick(nick)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.NO_NICK);
            result = false;
        }

        return result;
    }

    /**
     * Checks the password before a quick registration.
     * @param pwd       --password, at least 6 characters and not only digits
     * @param vcode     --passed on to the quick registration
     */
    public void quickRegister(String pwd, String vcode) {
        // Same three password rules as validExcludeIcon, without a confirmation field. Nothing is
        // returned, so only the event or AccountMgr's own reply tells the caller the outcome.
        if (UtilsFunction.empty(pwd)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.NO_PWD);
        } else if (pwd.length() < 6) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.PWD_INVALID);
        } else if (UtilsString.validNumber(pwd)) {
            EventNotifyCenter.notifyEvent(LoginEvent.class, LoginEvent.EVENT_REGISTET_CLIENT_INVALID,
                    Invalid.PWD_SIMPLE);
        } else {
            AccountMgr.getInstance().quickRegister(pwd, vcode);
        }
    }

    /**
     * Bind an Email or phone to my account
     * @param account       phone number or e-mail address
     * @param vcode         single-use verification code
     */
    public void bindAccount(String account, String vcode)
    {
        if ( UtilsString.validEmail(account) )
        {
            AccountMgr.getInstance().bingEmail(account,vcode);
        }
        else
        {
            // Numeric input counts as a phone number only when its value exceeds 10,000,000,000:
            // 12345678901 does, while the ten-digit 1234567890 does not and falls through to the
            // error event.
            if( UtilsString.validNumber(account) )
            {
                try {
                    if (Long.valueOf(account)>10000000000L) {
                        AccountMgr.getInstance().bindPhone(account,vcode);
                        return;
                    }
                } catch (Exception e) {}
            }
            // Reached for anything that is neither a valid email nor a large enough number. It is
            // posted on the UI thread with a BindCode carrying Code.ERR_DEFINE and a user-facing
            // message.
            EventNotifyCenter.notifyEventUiThread(LoginEvent.class, LoginEvent.EVENT_BIND,
                new BindCode(Code.ERR_DEFINE,"您输入的邮箱或手机号有误"),null);
        }
    }

    /**
     * Same routing as bindAccount, but a rejected input is reported as EVENT_VCODE with false and
     * a message.
     */
    public void getAccountVcode(String account)
    {
        if ( UtilsString.validEmail(account) )
        {
            AccountMgr.getInstance().getEmailVcode(account);
        }
        else
        {
            if( UtilsString.validNumber(account) )
            {
                try {
                    if (Long.valueOf(account)>10000000000L) {
                        AccountMgr.getInstance().getPhoneVcode(account);
                        return;
                    }
                } catch (Exception e) {}
            }
            EventNotifyCenter.notifyEventUiThread(LoginEvent.class, LoginEvent.EVENT_VCODE, false, "您输入的邮箱或手机号有误");
        }

    }

    /**
     * Length is checked on the trimmed nick but the pattern on the raw one, so " ab" passes the
     * length test yet fails because its first character is a space.
     */
    private boolean isValidNick(String nick) {
        String trimmed = nick.trim();
        if (trimmed.length() < 2 || trimmed.length() > 8)//修改昵称的最大字数
            return false;
        // Full match: the first character must be an ASCII letter or digit or in the CJK ideograph
        // range, followed by at least one more character of any kind.
        String regex = "[0-9a-zA-Z一-龥].+";
        return nick.matches(regex);
    }

}
