/*
 * Base activity that forwards login events to its subclasses. Its handler maps message 1025 to
 * onLogin, 1027 to onLogout, 1026 to onSessionExpired and 1032 to onProfileLoaded. Each mapping
 * calls the outer method of the same name. Subclasses must implement the three abstract hooks,
 * while onProfileLoaded is optional and empty by default.
 */
package com.welvavan.go.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.login.LoginCode;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.ProfileInfo;

/**
 * 登录事件通知activity
 *
 */
public abstract class LoginBaseActivity extends FragmentActivity {

    /**
     * Each inner method only delegates to the outer hook, so subclasses never touch the event
     * registration.
     */
    private CallbackHandler loginHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1025)
        public void onLogin(LoginCode code) {
            LoginBaseActivity.this.onLogin(code);
        }

        @EventNotifyCenter.MessageHandler(message = 1027)
        public void onLogout() {
            LoginBaseActivity.this.onLogout();
        }

        @EventNotifyCenter.MessageHandler(message = 1026)
        public void onSessionExpired() {
            LoginBaseActivity.this.onSessionExpired();
        }

        @EventNotifyCenter.MessageHandler(message = 1032)
        public void onProfileLoaded(boolean fromCache, ProfileInfo profileInfo) {
            LoginBaseActivity.this.onProfileLoaded(fromCache, profileInfo);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered on the one EventNotifyCenter shared with the SDK, and
        // only for LoginEvent. It is removed again in onDestroy.
        EventNotifyCenter.add(LoginEvent.class, loginHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(loginHandler);
    }

    /**
     * The default is empty, so subclasses that do not use profile data need not override it.
     * Unlike the hook in LoginBaseFragment, it is protected, so subclasses in any package can
     * override it.
     */
    protected void onProfileLoaded(boolean fromCache, ProfileInfo profileInfo) {
    }

    protected abstract void onSessionExpired();

    protected abstract void onLogin(LoginCode code);

    protected abstract void onLogout();

}
