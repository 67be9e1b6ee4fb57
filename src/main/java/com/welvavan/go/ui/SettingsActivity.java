/*
 * Settings screen: each row opens a screen or runs an action, and the login row and the bind row
 * follow the account state. refreshLoginState keeps both rows right. It runs when the views are
 * built, on every resume, and in the login, logout and session-expired callbacks. onProfileLoaded
 * sets the bind row again when a profile arrives. The dialog manager is made in onCreate and is
 * used both for the logout confirmation and for dismissal in onDestroy.
 */
package com.welvavan.go.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.AppVersionUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.DialogManager;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.constant.UrlConstants;
import com.welvavan.go.toolbox.AppUpdater;
import com.welvavan.sdk.login.AccountMgr;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.ProfileInfo;
import com.welvavan.sdk.login.ui.UIHelper;
import com.welvavan.sdk.login.user.UserCenter;

public class SettingsActivity extends LoginBaseActivity implements View.OnClickListener {

    /**
     * Holds this activity for the clipboard and toast calls in copyQqNumber.
     */
    private Activity activity;
    private TitleBar titleBar;
    private TextView versionText;
    private RelativeLayout bindLayout;
    private View logoutView;
    private TextView loginText;
    private DialogManager dialog;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        activity = this;
        initViews();

        // Made after initViews; refreshLoginState does not touch it, so this order is fine, but
        // onDestroy and handleLogout need it to be set.
        dialog = new DialogManager(SettingsActivity.this);
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView title = (TextView) titleBar.findViewById(R.id.header_title);
        // Title text: "Settings".
        title.setText("设置");
        title.setTextColor(getResources().getColor(R.color.text_color_dd));

        ImageView backImg = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImg.setImageResource(R.drawable.btn_nav_back_selector2);

        // The back icon's parent layout takes the click, so the whole left area of the title bar
        // closes the screen.
        View back = (View) backImg.getParent();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        findViewById(R.id.rly_common_problem).setOnClickListener(this);
        findViewById(R.id.rly_check_update).setOnClickListener(this);
        findViewById(R.id.rly_about).setOnClickListener(this);
        findViewById(R.id.rly_logout).setOnClickListener(this);
        findViewById(R.id.rly_dev).setOnClickListener(this);
        findViewById(R.id.tv_copy_qq).setOnClickListener(this);

        // The developer row appears only when AppConfig reports a debuggable build; its click
        // opens the developer screen.
        findViewById(R.id.rly_dev).setVisibility(AppConfig.getInstance().isDebuggable() ? View.VISIBLE : View.GONE);

        versionText = (TextView) findViewById(R.id.tv_version);
        // Shows the installed version name.
        versionText.setText(AppVersionUtils.getVersionName(SettingsActivity.this));
        
        bindLayout = (RelativeLayout) findViewById(R.id.rly_bind);
        bindLayout.setOnClickListener(this);
        
        logoutView = findViewById(R.id.rly_logout);
        loginText = (TextView) findViewById(R.id.login_text);
        
        refreshLoginState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLoginState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dialog.dismissDialog();
    }

    @Override
    protected void onLogin(LoginCode loginCode) {
        refreshLoginState();
    }
    
    @Override
    protected void onLogout() {
        refreshLoginState();
    }
    
    @Override
    protected void onSessionExpired() {
        refreshLoginState();
    }
    
    /**
     * The bind row shows only for a logged-in user whose profile has neither a phone nor an email.
     * A failed fetch (null profile) hides it, as refreshLoginState does.
     */
    @Override
    protected void onProfileLoaded(boolean getFromLocal, ProfileInfo profile) {
        if (AccountMgr.getInstance().isLogin() && profile != null && StringUtils.empty(profile.phone) && StringUtils.empty(profile.email)) {
            bindLayout.setVisibility(View.VISIBLE);
        } else {
            bindLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 登录状态改变后，重新调整界面
     */
    private void refreshLoginState() {
        // Logged in: the row reads "Log out" on gray. Logged out: it reads "Log in" on red, and
        // the bind row is hidden.
        if (AccountMgr.getInstance().isLogin()) {
            loginText.setText("退出登录");
            logoutView.setBackgroundResource(R.drawable.bg_rect_gray_selector);
            
            // A null profile hides the bind row, the same rule onProfileLoaded applies.
            ProfileInfo profile = UserCenter.get().getLoginUserInfo(false);
            if (profile == null || !StringUtils.empty(profile.phone) || !StringUtils.empty(profile.email)) {
                bindLayout.setVisibility(View.GONE);
            } else {
                bindLayout.setVisibility(View.VISIBLE);
            }
        } else {
            bindLayout.setVisibility(View.GONE);
            
            logoutView.setBackgroundResource(R.drawable.bg_rect_red_selector);
            loginText.setText("登录");
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rly_common_problem:
            Navigator.startAboutCommon(SettingsActivity.this, "common_problem", UrlConstants.fqaUrl);
            break;
        case R.id.rly_check_update:
            // Checking for updates goes through AppUpdater.register with this activity.
            AppUpdater.register(this);
            break;
        case R.id.rly_about:
            Navigator.startAboutCommon(SettingsActivity.this, "about", UrlConstants.aboutUrl);
            break;
        case R.id.rly_bind:
            UIHelper.startBind(SettingsActivity.this);
            break;
        case R.id.rly_logout:
            handleLogout();
            break;
        case R.id.tv_copy_qq:
            copyQqNumber();
            break;
        case R.id.rly_dev:
            Navigator.startDeveloper(SettingsActivity.this);
            break;
        }
    }

    
    private void copyQqNumber() {
        // A fixed number is copied as given and is not read from any setting.
        String qqNumber = "123456789";
        
        // android.text.ClipboardManager puts plain text on the system clipboard through setText.
        ClipboardManager clipboardManager = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(qqNumber);
            
        Navigator.showToast(activity, "复制成功");
    }
    
    private void handleLogout() {
        // Logged in: ask "Log out?" before logging out. Logged out: open the login screen, and
        // onResume or onLogin redraws the rows afterward.
        if (AccountMgr.getInstance().isLogin()) {
            dialog.showOkCancelDialog("是否退出登录？", true, new DialogManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismissDialog();
                }

                @Override
                public void onOk() {
                    // Logs out first, then closes the dialog and redraws the rows so they show the
                    // logged-out state.
                    AccountMgr.getInstance().logout();

                    // 退出后更新界面
                    dialog.dismissDialog();
                    refreshLoginState();
                }
            });
        } else {
            Navigator.startLogin(this);
        }
        
        // Runs at once, before any dialog answer, so it only redraws the current state; the OK
        // path redraws again after logout.
        refreshLoginState();
    }
}
