/*
 * Runs the final recovery step, where the user types a new password that is checked locally and
 * then sent through FindPwdHelper.reset. The server's reply arrives as an EVENT_FIND_PWD event at
 * resultHandler, which is registered in onCreate and removed in onDestroy. Only the reset URL is
 * acted on. A successful reset shows a toast and finishes FindPwdActivity, ending the whole flow.
 * A failure keeps the user on this page with the reply's message or a generic one.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.utils.UtilsString;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.FindPwdInfo;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.UriProvider;
import com.welvavan.sdk.login.utils.FindPwdHelper;

public class FindPwdForthStepFragment extends PagerFragment {

    private static final String TAG = FindPwdForthStepFragment.class.getSimpleName();

    private EditText passwordInput;
    private View submitButton;

    private FindPwdForthStepFragment selfFragment;
    private FindPwdActivity activity;

    public static FindPwdForthStepFragment getInstance() {
        return new FindPwdForthStepFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy, so the handler also receives replies sent while
        // other pages are on screen.
        EventNotifyCenter.add(LoginEvent.class, resultHandler);
        selfFragment = this;
        activity = (FindPwdActivity) getActivity();
    }

    /**
     * Created with the view and dropped in onDestroyView, so showLoading does nothing outside that
     * window.
     */
    LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        int layoutID = HResources.layout("fragment_password_step_4");
        int accountID = HResources.id("ed_passwd");
        int buttonID = HResources.id("rly_submit");

        View controlView = inflater.inflate(layoutID, container, false);
        passwordInput = (EditText) controlView.findViewById(accountID);

        submitButton = controlView.findViewById(buttonID);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });

        if (getArguments() != null) {

        }

        return controlView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(resultHandler);
    }

    public void showLoading(boolean isShow) {
        if (isShow) {
            if (loadingDialog != null) {
                loadingDialog.showLoading(getActivity(), "正在处理...", false);
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismissLoading();
            }
        }
    }

    private CallbackHandler resultHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_FIND_PWD)
        public void onRet(boolean isOk, String url, FindPwdInfo info) {
            // The spinner is hidden for every EVENT_FIND_PWD reply, including those for other
            // steps' URLs.
            showLoading(false);
            if (url != null) {
                if (url.equals(UriProvider.FORPWD_RESET)) {
                    if (isOk) {
                        UIHelper.toast(activity, "重置密码成功，请记住新密码");
                        activity.finish();
                    } else {
                        if (info != null) {
                            // A failed reset leaves the user on this page to try again, showing
                            // the message carried in the reply.
                            UIHelper.toast(selfFragment.getActivity(), info.msg);
                        } else {
                            UIHelper.toast(selfFragment.getActivity(), "请求失败请重试");
                        }
                    }
                }
            }
        }
    };

    /**
     * Checks run in order and stop at the first failure: empty input, then fewer than six
     * characters (a five-character entry such as abc12 is rejected), then any password
     * UtilsString.validNumber accepts. Only a password that passes all three shows the spinner and
     * is sent.
     */
    private void submitPassword() {
        // Because of the trim, leading or trailing spaces are neither counted toward the length
        // nor sent.
        String password = passwordInput.getText().toString().trim();
        if (UtilsFunction.empty(password)) {
            UIHelper.toast(activity, "请输入密码");
        } else if (password.length() < 6) {
            UIHelper.toast(activity, "密码必须大于等于六位");
        } else if (UtilsString.validNumber(password)) {
            UIHelper.toast(activity, "密码太简单，再想想吧");
        } else {
            showLoading(true);
            // The spinner stays until resultHandler receives the reply.
            FindPwdHelper.getInstance().reset(password);
        }
    }
}
