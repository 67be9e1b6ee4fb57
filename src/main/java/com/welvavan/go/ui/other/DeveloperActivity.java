/*
 * Developer settings screen that switches the app server and the login service between test and
 * normal endpoints, shows version and channel details, and reports the login state. The two switch
 * states are loaded from CommonPrefs at creation. Each checkbox listener applies its choice at
 * once through ServerUrls.useTest or UriProvider.useTest and writes it back under the same key.
 * Every login callback inherited from LoginBaseActivity calls updateLoginStatus, so the status
 * line follows logins, logouts, expiry and profile loads. One LoadingDialog serves both info
 * popups.
 */
package com.welvavan.go.ui.other;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.framework.base.utils.UtilsAppInfo;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.constant.ServerUrls;
import com.welvavan.go.toolbox.CommonPrefs;
import com.welvavan.go.ui.LoginBaseActivity;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.ProfileInfo;
import com.welvavan.sdk.login.UriProvider;
import com.welvavan.sdk.login.user.UserCenter;

public class DeveloperActivity extends LoginBaseActivity implements View.OnClickListener
{
    /**
     * In-memory copies of the "dev-app-test" and "dev-login-test" preferences; each is false when
     * its key has never been stored.
     */
    private boolean appTestEnabled;
    private boolean loginTestEnabled;

	private TitleBar titleBar;

    private CheckBox loginTestBox;
    private CheckBox yungouTestBox;
    private TextView loginStatus;

    private LoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_develop);

        // Read before initViews so that updateCheckBoxes can show the stored states.
        appTestEnabled = CommonPrefs.getInstance().getBoolean("dev-app-test", false);
        loginTestEnabled = CommonPrefs.getInstance().getBoolean("dev-login-test", false);

        initViews();

        dialog = new LoadingDialog(this);
    }

	private void initViews()
	{
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.header_title);
		tvTitle.setText("开发者选项");
		tvTitle.setTextColor(getResources().getColor(R.color.text_color_dd));
		ImageView ivBack = (ImageView) titleBar.findViewById(R.id.sys_header_back);
		ivBack.setImageResource(R.drawable.btn_nav_back_selector2);
		((View) ivBack.getParent()).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

        // Tapping a whole row flips its checkbox, which runs the same change listener as tapping
        // the box itself.
        findViewById(R.id.login_test_container).setOnClickListener(this);
        findViewById(R.id.yungou_test_container).setOnClickListener(this);

        findViewById(R.id.show_version).setOnClickListener(this);

        loginTestBox = (CheckBox) findViewById(R.id.login_test);
        yungouTestBox = (CheckBox) findViewById(R.id.yungou_test);
        loginStatus = (TextView) findViewById(R.id.login_status);

        findViewById(R.id.login_user_container).setOnClickListener(this);

        updateLoginStatus();
        // Runs before the listeners below are attached, so restoring the stored states neither
        // logs out nor re-saves anything.
        updateCheckBoxes();

        loginTestBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // logout first
                AccountMgr.getInstance().logout();

                // The logout above comes first, so the switch happens with no account logged in;
                // the new value is then applied and stored under "dev-login-test".
                loginTestEnabled = checked;
                UriProvider.useTest(loginTestEnabled);
                CommonPrefs.getInstance().putBoolean("dev-login-test", loginTestEnabled);
            }
        });
        yungouTestBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                appTestEnabled = checked;
                // Applied now and stored, so the next onCreate restores the same choice.
                ServerUrls.useTest(appTestEnabled);
                CommonPrefs.getInstance().putBoolean("dev-app-test", appTestEnabled);
            }
        });
	}

    /**
     * The login check runs last and overwrites the text, so "not logged in" wins over any profile.
     * Logged in with no profile shows the not-fetched message; otherwise it shows "uid = " plus
     * the id.
     */
    private void updateLoginStatus() {
        String userInfo = null;

        ProfileInfo profileInfo = UserCenter.get().getLoginUserInfo(false);
        if (profileInfo == null) {
            userInfo = "未拉取到用户信息";
        } else {
            userInfo = "uid = " + String.valueOf(profileInfo.id);
        }

        if (!AccountMgr.getInstance().isLogin())
            userInfo = "未登录";

        loginStatus.setText(userInfo);
    }

    private void updateCheckBoxes() {
        loginTestBox.setChecked(loginTestEnabled);
        yungouTestBox.setChecked(appTestEnabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismissDialog();
    }

    /************************************************************************/
    /* login callback                                                       */
    /************************************************************************/
    @Override
    protected void onLogin(final LoginCode code)
    {
        // Each login callback only refreshes the status line; the login code is not inspected.
        updateLoginStatus();
    }

    @Override
    protected void onLogout()
    {
        updateLoginStatus();

    }

    @Override
    protected void onSessionExpired()
    {
        updateLoginStatus();
    }

    @Override
    protected void onProfileLoaded(boolean isOk, ProfileInfo profile)
    {
        updateLoginStatus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.login_test_container) {
            loginTestBox.setChecked(!loginTestBox.isChecked());
        } else if (id == R.id.yungou_test_container) {
            yungouTestBox.setChecked(!yungouTestBox.isChecked());
        } else if (id == R.id.show_version) {
            String versionName = UtilsAppInfo.getVersionName(this);
            int versionCode = UtilsAppInfo.getVersionCode(this);
            String channel = UtilsAppInfo.getMetaData(this, "channel");

            // Builds three "label : value" lines, each ending in <br>, and passes them to the
            // dialog as one string.
            String title = "";
            String versionNameText = "versionName : " + versionName + "<br>";
            String versionCodeText = "versionCode : " + versionCode + "<br>";
            String channelText = "channel : " + channel + "<br>";

            title += versionNameText;
            title += versionCodeText;
            title += channelText;

            // OK dismisses the shared dialog; onDestroy also dismisses it if the screen closes
            // while it is open.
            dialog.showMessage(title, "确认", true, true, true, false, new LoadingDialog.OkListener() {
                @Override
                public void onOk() {
                    dialog.dismissDialog();
                }
            });

        } else if (id == R.id.login_user_container) {
            // The user dialog opens only when logged in and a profile is available; otherwise the
            // tap does nothing.
            if (!AccountMgr.getInstance().isLogin())
                return;

            ProfileInfo profileInfo = UserCenter.get().getLoginUserInfo(false);
            if (profileInfo == null)
                return;

            String uid = String.valueOf(profileInfo.id);
            String nickname = profileInfo.nickname;
            String email = profileInfo.email;

            String title = "";
            String uidText = "uid : " + uid + "<br>";
            String nicknameText = "nick : " + nickname + "<br>";
            String emailText = "email : " + email + "<br>";

            title += uidText;
            title += nicknameText;
            title += emailText;

            dialog.showMessage(title, "确认", true, true, true, false, new LoadingDialog.OkListener() {
                @Override
                public void onOk() {
                    dialog.dismissDialog();
                }
            });
        }
    }
}
