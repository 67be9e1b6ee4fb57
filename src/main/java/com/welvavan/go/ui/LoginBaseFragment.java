package com.welvavan.go.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welvavan.framework.base.widget.status.StatusBaseFragment;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.ProfileInfo;

/**
 * 登录事件通知Fragment
 *
 */
public abstract class LoginBaseFragment extends StatusBaseFragment {

    /**
     * This uses the same code-to-hook routing as LoginBaseActivity: 1025 to login, 1027 to logout,
     * 1026 to session expired, and 1032 to profile loaded.
     */
    private CallbackHandler loginHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1025)
        public void onLogin(LoginCode code) {
            LoginBaseFragment.this.onLogin(code);
        }

        @EventNotifyCenter.MessageHandler(message = 1027)
        public void onLogout() {
            LoginBaseFragment.this.onLogout();
        }

        @EventNotifyCenter.MessageHandler(message = 1026)
        public void onSessionExpired() {
            LoginBaseFragment.this.onSessionExpired();
        }

        @EventNotifyCenter.MessageHandler(message = 1032)
        public void onProfileLoaded(boolean fromCache, ProfileInfo profileInfo) {
            LoginBaseFragment.this.onProfileLoaded(fromCache, profileInfo);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered on the shared EventNotifyCenter for the whole span from
        // onCreate to onDestroy, not just while the view exists.
        EventNotifyCenter.add(LoginEvent.class, loginHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(loginHandler);
    }

    /**
     * This hook is package-private, so only subclasses in com.welvavan.go.ui can override it.
     * Overrides from other packages would never be called.
     */
    void onProfileLoaded(boolean fromCache, ProfileInfo profileInfo) {}

    protected abstract void onSessionExpired();

    protected abstract void onLogin(LoginCode code);

    protected abstract void onLogout();

}
