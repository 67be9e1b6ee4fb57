/*
 * Holds the state of a password-recovery flow in one shared instance and forwards each step to
 * AccountMgr with the stored process ID. Callers set the process ID and the phone-or-email choice
 * first. getVcode and verify then pick the phone or email variant from that flag, while phone,
 * email and account are only kept for callers to read back.
 */
package com.welvavan.sdk.login.utils;

import com.welvavan.sdk.login.AccountMgr;

public class FindPwdHelper {

    private static final String TAG = "FindPwdHelper";

    private static class Singleton {
        public static FindPwdHelper SINGLETON = new FindPwdHelper();
    }

    /**
     * Null until setProcid runs. Every AccountMgr call here passes it as it is, so steps issued
     * before then send null.
     */
    private String proc_id = null;
    private String phone = null;
    private String email = null;
    /**
     * Defaults to phone; setIsPhone(false) switches both getVcode and verify to the email calls.
     */
    private boolean usePhone = true;
    private String account = null;

    public static FindPwdHelper getInstance() {
        return FindPwdHelper.Singleton.SINGLETON;
    }

    /**
     * isRequest is true for a tap on the captcha image, false for an automatic load.
     */
    public void findPwdPatcha(boolean isRequest) {
        AccountMgr.getInstance().findPwdPatcha(proc_id, isRequest);
    }

    /**
     * Takes the account as an argument and does not read the stored account field.
     */
    public void findPwd(String account, String patcha) {
        AccountMgr.getInstance().findPwd(proc_id, account, patcha);
    }

    public void getVcode() {

        if (usePhone) {
            AccountMgr.getInstance().findPwdSendPhone(proc_id);
        } else {
            AccountMgr.getInstance().findPwdSendEmail(proc_id);
        }
    }

    public void verify(String vcode) {
        if (usePhone) {
            AccountMgr.getInstance().findPwdVerifyPhone(proc_id, vcode);
        } else {
            AccountMgr.getInstance().findPwdVerifyEmail(proc_id, vcode);
        }
    }

    public void reset(String newPwd) {
        AccountMgr.getInstance().findPwdReset(proc_id, newPwd);
    }

    public void setProcid(String proc_id) {
        this.proc_id = proc_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public boolean isPhone() {
        return usePhone;
    }

    public void setIsPhone(boolean usePhone) {
        this.usePhone = usePhone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

}
