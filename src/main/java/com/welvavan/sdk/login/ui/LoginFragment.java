/*
 * Drives the SDK login screen. It inflates its layout, finds every view through HResources lookups
 * by name, wires clicks to AccountMgr calls, and reacts to results that arrive as LoginEvent
 * messages on loginCallback. loginSwitcher shows either a welcome panel (child 0) for a logged-in
 * session or the account and password form (child 1); patchaSwitcher shows the captcha input when
 * a login needs one. Saved accounts load off the UI thread in GetAccountTask into accountList,
 * which prefills the fields and backs the dropdown under the account field. loginCallback is
 * registered in onCreate and removed in onDestroy, and showLoading stays on from each request
 * until its reply event arrives.
 */
package com.welvavan.sdk.login.ui;

import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvavan.framework.base.utils.UtilsApp;
import com.welvavan.sdk.AccountStorage;
import com.welvavan.sdk.AccountStorage.AccountItem;
import com.welvavan.sdk.framework.AppConfig;
import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.framework.base.http.toolbox.image.NetworkImageView;
import com.welvavan.sdk.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.utils.UtilsString;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.sdk.jni.UtilsEncrypt;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.Code;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.LoginHttp;
import com.welvavan.sdk.login.LoginUserInfo;
import com.welvavan.sdk.login.ProfileInfo;
import com.welvavan.sdk.login.Session;
import com.welvavan.sdk.login.utils.SessionStorage;
import com.welvavan.storage.LocalCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Created through getInstance with no arguments, so all its state comes from storage, the session
 * and the saved instance bundle.
 */
public class LoginFragment extends Fragment {

    private static final String TAG = "LoginFragment";

    /**
     * Set to this in onCreate and used inside listeners and event handlers to reach the hosting
     * activity.
     */
    private LoginFragment currentFragment;
    /**
     * Created in onCreateView and set to null in onDestroyView; showLoading checks for null, so a
     * reply that arrives after the view is gone does not touch the dialog there.
     */
    LoadingDialog loadingDialog;

    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    private ImageView hlxIcon;
    /**
     * Each view field has a matching id found by resource name in onCreateView, because this
     * layout's ids are resolved at run time through HResources.
     */
    private int hlxIconId;

    private ViewSwitcher loginSwitcher;
    private int loginSwitcherId;

    private ViewSwitcher patchaSwitcher;
    private int patchaSwitcherId;

    private TextView welcomeNumText;
    private int welcomeNumId;
    private TextView welcomeLoginText;
    private int welcomeLoginId;
    private TextView welcomePwdText;
    private int welcomePwdId;
    private TextView welcomeOtherText;
    private int welcomeOtherId;

    /**
     * Height unit for the account dropdown, set at the end of onCreateView and zero before that;
     * the popup is always two units tall.
     */
    private int popHeightUnit = 0;
    private PopupWindow popupWindow;
    private View popView;
    private int popLayoutId;
    private ListView popList;
    private int popListId;
    /**
     * Passed by reference to PopItemAdapter. GetAccountTask clears and refills this same list, so
     * an open dropdown reads the new contents the next time it draws.
     */
    public List<AccountItem> accountList = new ArrayList<AccountItem>();

    private View mailLayout;
    private int mailLayoutId;
    private EditText accountEdit;
    private int accountEditId;
    private ImageView arrowView;
    private int arrowId;
    private int arrowUpRes;
    private int arrowDownRes;

    private EditText passwordEdit;
    /**
     * Bundle keys that onSaveInstanceState and onActivityCreated use to carry the typed account
     * and password across recreation.
     */
    private static final String PASSWORD_KEY = "PARA_PASSWORD";
    private static final String PARA_ACCOUNT = "PARA_ACCOUNT";

    private View patchaLayout;
    private NetworkImageView patchaImage;
    private TextView patchaText;
    private View submitPatchaButton;

    private View loginButton;
    private View forgotPasswordView;
    private View hlxLoginView;
    private View quickRegisterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the removal in onDestroy, so the handlers in loginCallback stay registered
        // for the fragment's whole lifetime, not just while its view exists.
        EventNotifyCenter.add(LoginEvent.class, loginCallback);

        currentFragment = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new dialog is made for each view; onDestroyView dismisses it and drops the reference.
        loadingDialog = new LoadingDialog(getActivity());
        int layoutId = HResources.layout("fragment_login");
        hlxIconId = HResources.id("ic_hlx");
        loginSwitcherId = HResources.id("sw_login");
        patchaSwitcherId = HResources.id("sw_patcha");
        welcomeNumId = HResources.id("tv_welcome_num");
        welcomeLoginId = HResources.id("tv_welcome_login");
        welcomePwdId = HResources.id("tv_welcome_pwd");
        welcomeOtherId = HResources.id("tv_welcome_other");

        popLayoutId = HResources.layout("login_pop_menulist");
        popListId = HResources.id("menulist");
        mailLayoutId = HResources.id("rly_mail");
        accountEditId = HResources.id("uin_edit_text");
        arrowId = HResources.id("ic_arrow");
        arrowUpRes = HResources.drawable("ic_arrow_up");
        arrowDownRes = HResources.drawable("ic_arrow_down");

        int patchaLayoutId = HResources.id("rly_patcha");
        int patchaImageId = HResources.id("iv_patcha");
        int patchaTextId = HResources.id("tv_patcha");
        int submitPatchaId = HResources.id("tv_submit_patch");

        int passwordEditId = HResources.id("blackberry_edit_text");
        int loginId = HResources.id("tv_login");
        int forgotPasswordId = HResources.id("tv_forgot_password");
        int hlxLoginId = HResources.id("tv_hlx_login");
        int quickRegisterId = HResources.id("tv_quickregister");
        // Optional style attributes. Below, if they exist and the login_btn_bg entry names a
        // resource, that drawable replaces the login button's background.
        int[] attr = HResources.styles("login_style");
        int btnBgIndex = HResources.styleable("login_style_login_btn_bg");
        View layout = inflater.inflate(layoutId, container, false);

        hlxIcon = (ImageView) layout.findViewById(hlxIconId);
        // The header icon is the host app's own icon, looked up by the app's package name.
        Drawable drawable = UtilsApp.getAppIcon(getActivity(), UtilsApp.getPackageName(getActivity()));
        hlxIcon.setImageDrawable(drawable);

        loginSwitcher = (ViewSwitcher) layout.findViewById(loginSwitcherId);
        patchaSwitcher = (ViewSwitcher) layout.findViewById(patchaSwitcherId);
        welcomeNumText = (TextView) layout.findViewById(welcomeNumId);
        welcomeLoginText = (TextView) layout.findViewById(welcomeLoginId);
        welcomePwdText = (TextView) layout.findViewById(welcomePwdId);
        welcomeOtherText = (TextView) layout.findViewById(welcomeOtherId);
        // Welcome panel actions: continue with the stored session, change the password, or use the
        // latest account.
        welcomeLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoLogin();
            }
        });
        welcomePwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startChangePwd(currentFragment.getActivity());
            }
        });
        welcomeOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithLatestAccount();
            }
        });

        mailLayout = layout.findViewById(mailLayoutId);
        accountEdit = (EditText) layout.findViewById(accountEditId);
        arrowView = (ImageView) layout.findViewById(arrowId);
        arrowView.setOnClickListener(arrowClickListener);
        passwordEdit = (EditText) layout.findViewById(passwordEditId);
        patchaLayout = layout.findViewById(patchaLayoutId);
        patchaImage = (NetworkImageView) layout.findViewById(patchaImageId);
        patchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the captcha image asks for a new captcha for the typed account; the new
                // image arrives through onPatcha.
                AccountMgr.getInstance().getLoginPatcha(accountEdit.getText().toString(), true);
            }
        });
        patchaText = (TextView) layout.findViewById(patchaTextId);
        submitPatchaButton = layout.findViewById(submitPatchaId);
        // The captcha submit and the main login button both go through submitLogin, so the captcha
        // field's text is always sent with the credentials.
        submitPatchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        loginButton = layout.findViewById(loginId);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        forgotPasswordView = layout.findViewById(forgotPasswordId);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startForget(getActivity());
            }
        });

        hlxLoginView = layout.findViewById(hlxLoginId);
        hlxLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHlxLogin();
            }
        });

        quickRegisterView = layout.findViewById(quickRegisterId);
        quickRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startQuickReg(LoginFragment.this);
            }
        });

        if (null != attr) {
            TypedArray ta = getActivity().obtainStyledAttributes(attr);
            // The -1 default together with the bgId > 0 check means that a missing entry leaves
            // the layout's own background in place.
            int bgId = ta.getResourceId(btnBgIndex, -1);
            if (bgId > 0) {
                loginButton.setBackgroundDrawable(getResources().getDrawable(bgId));
            }
            // A TypedArray must be recycled after use.
            ta.recycle();
        }

        // Computed from 76 through UIHelper.dipToPx; the arrow listener sizes the popup from this
        // value.
        popHeightUnit = UIHelper.dipToPx(currentFragment.getActivity(), 76);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the account load in the background. Its result may arrive after the checks below;
        // GetAccountTask then fills the fields itself if the account field is still empty.
        restoreAccountList();
        showWelcome();
        // Sets focus. If both fields are filled, for example after restoring from a bundle, the
        // cursor goes to the end of the password. If only the account is filled, focus goes to the
        // password field. If neither is, the first item of accountList prefills both fields; on
        // the first resume that list may still be empty.
        String account = accountEdit.getText().toString();
        String pwd = passwordEdit.getText().toString();
        if (!UtilsFunction.empty(account) && !UtilsFunction.empty(pwd)) {
            passwordEdit.requestFocus();
            passwordEdit.setSelection(pwd.length());
            UIHelper.showInputMethod(passwordEdit, 500);
        } else if (!UtilsFunction.empty(account)) {
            passwordEdit.requestFocus();
            UIHelper.showInputMethod(passwordEdit, 500);
        } else {
            if (accountList.size() > 0) {
                AccountItem item = accountList.get(0);
                accountEdit.setText(item.account);
                passwordEdit.setText(item.pwd);
                accountEdit.requestFocus();
                accountEdit.setSelection(item.account.length());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw text of both fields, password included, so that onActivityCreated can put
        // it back after recreation.
        outState.putString(PARA_ACCOUNT, accountEdit.getText().toString());
        outState.putString(PASSWORD_KEY, passwordEdit.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the edit texts exist, and before onResume, whose focus logic
        // then sees the restored text.
        if (savedInstanceState != null) {
            String account = savedInstanceState.getString(PARA_ACCOUNT);
            String pwd = savedInstanceState.getString(PASSWORD_KEY);
            accountEdit.setText(account);
            passwordEdit.setText(pwd);
        }
    }

    /**
     * With no session token there is no session to resume, so the form is shown. Otherwise
     * AccountMgr logs in from the stored session, and the outcome comes back as EVENT_LOGIN.
     */
    private void autoLogin() {
        if (UtilsFunction.empty(Session.sharedSession().getToken())) {
            loginSwitcher.setDisplayedChild(1);
        } else {
            AccountMgr.getInstance().autoLogin();
        }
    }

    /**
     * Every failed check falls back to the form (child 1). The profile request goes out only when
     * all of these hold: the user is logged in, a latest account is stored and decrypts, the
     * decrypted value is neither a valid email nor a valid phone number, the stored user has
     * neither a phone nor an email, and a token exists. The reply lands in onProfile.
     */
    private void loginWithLatestAccount() {
        if (!AccountMgr.getInstance().isLogin()) {
            loginSwitcher.setDisplayedChild(1);
            return;
        }

        String email = SessionStorage.shareInstance().getLatestAccount();
        int emailLen = SessionStorage.shareInstance().getLatestAccountLen();
        if (null == email || 0 == emailLen) {
            loginSwitcher.setDisplayedChild(1);
            return;
        }

        // Decrypting takes the stored length along with the stored string; a null result stops
        // here.
        String decrptEmail = UtilsEncrypt.decrpytEmail(email, emailLen);
        if (null == decrptEmail) {
            loginSwitcher.setDisplayedChild(1);
            return;
        }
        if (UtilsString.validEmail(decrptEmail) || UtilsString.validPhoneNum(decrptEmail)) {
            loginSwitcher.setDisplayedChild(1);
            return;
        }

        // The stored user is keyed by the still-encrypted account string, the same key that
        // saveProfileToAccount writes back under.
        LoginUserInfo user = SessionStorage.shareInstance().restoreAccount(email);
        if (null == user) {
            loginSwitcher.setDisplayedChild(1);
            return;
        }
        if (!UtilsFunction.empty(user.phone) || !UtilsFunction.empty(user.email)) {
            loginSwitcher.setDisplayedChild(1);
            return;
        }

        String token = Session.sharedSession().getToken();
        int tokenLen = Session.sharedSession().getTokenLen();
        if (null == token || 0 == tokenLen) {
            loginSwitcher.setDisplayedChild(1);
            return;
        }

        // The loading dialog stays up until onProfile hides it.
        showLoading(true);
        AccountMgr.getInstance().profile(token, tokenLen, user.uid);
    }

    /**
     * Hides the captcha panel before each attempt; onLogin shows it again when the reply reports a
     * captcha error.
     */
    private void submitLogin() {
        patchaSwitcher.setDisplayedChild(0);
        login(accountEdit.getText().toString(), passwordEdit.getText().toString(), patchaText.getText().toString());
    }

    /**
     * Public entry for a password login. An empty account or password gets a toast and sends no
     * request. Otherwise the button is disabled and progress is shown until onLogin undoes both
     * when EVENT_LOGIN arrives.
     */
    public void login(String account, String pwd, String patcha) {
        if (UtilsFunction.empty(account)) {
            UIHelper.toast(getActivity(), "账号不合法");
            return;
        }
        if (UtilsFunction.empty(pwd)) {
            UIHelper.toast(getActivity(), "密码不能为空");
            return;
        }

        showLoading(true);
        AccountMgr.getInstance().login(account, pwd, null, patcha, 0);
    }

    /**
     * Casts the host to LoginActivity, so this button only works while the fragment sits in that
     * activity.
     */
    private void startHlxLogin() {
        ((LoginActivity) getActivity()).getFloorToken();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(loginCallback);

    }

    /**
     * Shows a two-button confirm dialog with the given tip, both buttons coloured with the blue_1
     * resource; neither button runs any action.
     */
    public void showTip(Code code, String tip) {
        int blue1 = HResources.color("blue_1");
        loadingDialog.showConfirmDialog("提示", tip,
                "确定", getResources().getColor(blue1),
                "取消", getResources().getColor(blue1), true,
                new LoadingDialog.ConfirmCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                    }
                });
    }

    /**
     * Each method handles one LoginEvent message, chosen by its MessageHandler annotation, and
     * receives the values posted with that message.
     */
    private CallbackHandler loginCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_LOGIN)
        public void onLogin(LoginCode code) {
            HLog.info(this, "login result %d", code.getCode().Value());
            showLoading(false);
            // On success it sets LOGIN_RES_CODE as the activity result and closes the activity, so
            // whoever started the login screen learns the outcome from that code.
            if (code.isSucc()) {
                UIHelper.toast(getActivity(), "登录成功");
                getActivity().setResult(UIHelper.ActivityCode.LOGIN_RES_CODE);
                getActivity().finish();
            } else {
                // Captcha errors open the captcha panel, clear the old entry and fetch a new
                // image. An outdated token also switches to the form. The other listed codes only
                // toast the message carried by the code. A code that is not listed gives no
                // feedback beyond the button being enabled again.
                if (code.getCode() == Code.ERR_DEFINE) {
                    UIHelper.toast(getActivity(), code.getMessage());
                } else if (code.getCode() == Code.ERR_PATCH_ERROR || code.getCode() == Code.ERR_PATCH_NULL) {
                    patchaSwitcher.setDisplayedChild(1);
                    patchaText.setText("");
                    patchaText.requestFocus();
                    AccountMgr.getInstance().getLoginPatcha(accountEdit.getText().toString(), false);
                } else if (code.getCode() == Code.ERR_CLIENT) {
                    UIHelper.toast(getActivity(), code.getMessage());
                } else if (code.getCode() == Code.ERR_SERVER) {
                    UIHelper.toast(getActivity(), code.getMessage());
                } else if (code.getCode() == Code.ERR_UNKNOWN) {
                    UIHelper.toast(getActivity(), code.getMessage());
                } else if (code.getCode() == Code.ERR_TOKEN_OUTDATE) {
                    UIHelper.toast(getActivity(), code.getMessage());
                    loginSwitcher.setDisplayedChild(1);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_PATCHA)
        public void onPatcha(LoginCode code, String url) {
            HLog.info(this, "onPatcha result %d", code.getCode().Value());
            if (code.isSucc()) {
                // Only a successful reply loads the image; the URL is fetched through the login
                // HTTP image loader.
                patchaImage.setImageUrl(url, LoginHttp.getInstance().getImageLoader());
            }
        }

        @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_PROFILE)
        public void onProfile(boolean succ, ProfileInfo profile) {
            // Reply to the profile request from loginWithLatestAccount. A missing profile, or one
            // with neither a phone nor an email, sends the user to binding. Otherwise the form is
            // shown and the phone and email are stored on the saved account.
            showLoading(false);
            if (!succ) {
                UIHelper.toast(currentFragment.getActivity(), "请求失败，请重试");
            } else {
                if (profile == null || (UtilsFunction.empty(profile.phone) && UtilsFunction.empty(profile.email))) {
                    UIHelper.startBind(currentFragment.getActivity());
                    return;
                }
                loginSwitcher.setDisplayedChild(1);
                saveProfileToAccount(profile);
            }
        }

        @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_RESTORE_ACCOUNT)
        public void onRestoreAccount() {
            // Sent when the stored accounts change; reloads accountList and may prefill an empty
            // account field.
            restoreAccountList();
        }
    };

    /**
     * Toggles the saved-account dropdown; a tap while it is showing closes it. Each opening
     * inflates a new list and adapter, marks the row matching the typed account, and turns the
     * arrow up. The dismiss listener turns the arrow back down, whatever closed the popup.
     */
    private View.OnClickListener arrowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == arrowId) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popView = currentFragment.getActivity().getLayoutInflater().inflate(popLayoutId, null);

                    popList = (ListView) popView.findViewById(popListId);
                    PopItemAdapter adapter = new PopItemAdapter(currentFragment.getActivity(), accountList, accountEdit
                            .getText().toString());
                    popList.setAdapter(adapter);
                    arrowView.setImageResource(arrowUpRes);

                    popList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Picking a row copies its account and password into the fields and
                            // puts the cursor after the account.
                            AccountItem item = (AccountItem) popList.getItemAtPosition(position);
                            if (null != item && null != item.account) {
                                accountEdit.setText(item.account);
                                passwordEdit.setText(item.pwd);
                                accountEdit.requestFocus();
                                accountEdit.setSelection(item.account.length());
                            }
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }

                        }

                    });
                    // The height is fixed at two units whatever the number of accounts; a unit of
                    // 152 px, for example, gives 304 px. The width matches the account field row.
                    int popHeight = 2 * popHeightUnit;
                    popupWindow = new PopupWindow(popView, mailLayout.getWidth(), popHeight);
                    popupWindow.update();
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(true);
                    // A background drawable, together with outside-touchable and focusable, lets a
                    // tap outside the popup or the Back key close it.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setFocusable(true);
                    mailLayout.getBottom();
                    // Placed directly under the account field row with no offset.
                    popupWindow.showAsDropDown(mailLayout, 0, 0);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            arrowView.setImageResource(arrowDownRes);
                        }

                    });
                }
            }
        }

    };

    /**
     * Disabling the login button while loading blocks repeat submissions. The null checks let this
     * run safely after onDestroyView has dropped the dialog or before the views exist.
     */
    private void showLoading(boolean loading) {
        if (loading) {
            if (loginButton != null) {
                loginButton.setEnabled(false);
            }
            if (loadingDialog != null) {
                loadingDialog.showProgressDialog(getActivity(), "正在处理...", false);
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismissDialog();
            }
            if (loginButton != null) {
                loginButton.setEnabled(true);
            }
        }
    }

    /**
     * Public switch for other code; it does nothing before the view is created.
     */
    public void showLogin(int child) {
        if (loginSwitcher != null) {
            loginSwitcher.setDisplayedChild(child);
        }
    }

    /**
     * Each call starts a new task; loadAccounts does not read the string argument.
     */
    public void restoreAccountList() {
        new GetAccountTask().execute("");
    }

    /**
     * Shows the welcome panel only when the user is logged in and the latest account from the
     * session decrypts to a non-empty string. The greeting shows that account through
     * getLimitString with a limit of 11, in green, followed by grey text. Every other case shows
     * the form.
     */
    private void showWelcome() {
        if (!AccountMgr.getInstance().isLogin()) {
            loginSwitcher.setDisplayedChild(1);
            return;
        }

        String email = Session.sharedSession().getLatestAccount();
        int emailLen = Session.sharedSession().getLatestAccountLen();
        LocalCache cache = LocalCache.getInstance();
        cache.init(AppConfig.getInstance().getAppContext());
        String latestAccount = UtilsEncrypt.decrpytEmail(email, emailLen);
        if (UtilsFunction.empty(latestAccount)) {
            loginSwitcher.setDisplayedChild(1);
        } else {
            String welcome = "<font color='#41ad3d' >"
                    + UtilsString.getLimitString(latestAccount, 11) + ",</font>"
                    + " <font color='#616161' > 欢迎回来！</font>";
            welcomeNumText.setText(Html.fromHtml(welcome));
            loginSwitcher.setDisplayedChild(0);
        }
    }

    /**
     * Copies the profile's phone and email into the stored LoginUserInfo under the latest account
     * key. It does nothing if there is no profile, no stored latest account or no saved user.
     */
    private void saveProfileToAccount(ProfileInfo profile) {
        if (null == profile) {
            return;
        }
        String email = SessionStorage.shareInstance().getLatestAccount();
        int emailLen = SessionStorage.shareInstance().getLatestAccountLen();
        if (null != email && 0 != emailLen) {
            LoginUserInfo loginUser = SessionStorage.shareInstance().restoreAccount(email);
            if (null != loginUser) {
                loginUser.phone = profile.phone;
                loginUser.email = profile.email;
                SessionStorage.shareInstance().saveAccount(email, loginUser);
            }
        }
    }

    /**
     * Public entry for a login with an access token and account name; progress stays up until
     * onLogin handles the reply.
     */
    public void loginByHlx(String accessToken, String accountName) {
        showLoading(true);
        AccountMgr.getInstance().loginHlx(accessToken, accountName);
    }

    /**
     * doInBackground reads AccountStorage off the UI thread. onPostExecute runs on the UI thread,
     * where onAccountsLoaded replaces the contents of accountList and, only if the account field
     * is still empty, fills both fields from the first item.
     */
    private class GetAccountTask extends AsyncTask<String, Integer, List<AccountItem>> {

        protected void onPreExecute() {
        }

        protected List<AccountItem> loadAccounts(String... params) {
            return AccountStorage.getInstance().getAccounts();
        }

        protected void onProgress(Integer... progresses) {
        }

        protected void onAccountsLoaded(List<AccountItem> list) {
            if (accountList != null) {
                accountList.clear();
                accountList.addAll(list);
                if (accountEdit.getText().length() == 0 && accountList.size() > 0) {
                    accountEdit.setText(accountList.get(0).account);
                    passwordEdit.setText(accountList.get(0).pwd);
                    accountEdit.requestFocus();
                    // The cursor is placed only when the first item has an account string.
                    if (accountList.get(0).account != null) {
                        accountEdit.setSelection(accountList.get(0).account.length());
                    }
                }
            }

        }

        protected void onCancelled() {
        }

        @Override
        protected List<AccountItem> doInBackground(String... params) {
            return loadAccounts(params);
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            onProgress(progresses);
        }

        @Override
        protected void onPostExecute(List<AccountItem> result) {
            onAccountsLoaded(result);
        }
    }

}
