/*
 * Runs the first recovery step, where the user enters an account and a captcha and the server's
 * answer decides whether the flow moves on. Captcha requests and the account lookup go out through
 * the shared FindPwdHelper. Their replies come back as LoginEvent.EVENT_FIND_PWD events to
 * resultHandler, which tells them apart by request URL. On success it stores the returned phone,
 * email and account in the helper for the later steps and asks the activity to show page 1. The
 * handler is registered in onCreate and removed in onDestroy.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.framework.base.http.toolbox.image.NetworkImageView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.Code;
import com.welvavan.sdk.login.FindPwdInfo;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.LoginHttp;
import com.welvavan.sdk.login.UriProvider;
import com.welvavan.sdk.login.utils.FindPwdHelper;

public class FindPwdFirstStepFragment extends PagerFragment {

    private static final String TAG = "ForgetPwdFirstStepFragment";

    private NetworkImageView patchaImage;
    private EditText accountInput;
    private EditText patchaInput;
    private View submitButton;

    private FindPwdFirstStepFragment selfFragment;
    /**
     * Counts how often onSelected has loaded a captcha; it only ever goes from 0 to 1, so the
     * automatic load happens once per fragment instance.
     */
    private int selectCount = 0;
    private FindPwdActivity activity;

    public static FindPwdFirstStepFragment getInstance() {
        return new FindPwdFirstStepFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must pair with the remove in onDestroy; other steps register for the same event, so each
        // handler filters replies by URL.
        EventNotifyCenter.add(LoginEvent.class, resultHandler);
        selfFragment = this;
        // The cast assumes the host is FindPwdActivity; any other host throws ClassCastException
        // here.
        activity = (FindPwdActivity) getActivity();
    }

    LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(getActivity());
        int layoutID = HResources.layout("fragment_password_step_1");
        int accountID = HResources.id("ed_mail");
        int patchaTextID = HResources.id("tv_patcha");
        int patchaID = HResources.id("iv_patcha");
        int buttonID = HResources.id("rly_submit");

        View controlView = inflater.inflate(layoutID, container, false);
        accountInput = (EditText) controlView.findViewById(accountID);
        patchaInput = (EditText) controlView.findViewById(patchaTextID);
        patchaImage = (NetworkImageView) controlView.findViewById(patchaID);
        patchaImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the captcha image asks for a fresh one, passing true where the automatic
                // loads pass false.
                requestPatcha(true);
            }
        });
        submitButton = controlView.findViewById(buttonID);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitFindPwd();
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
    public void onSelected(int position) {
        super.onSelected(position);
        // Load the captcha only the first time this page is shown
        if (selectCount == 0) {
            // Clears the stored process id before this page's first captcha is requested; the
            // captcha reply stores the new one.
            FindPwdHelper.getInstance().setProcid(null);
            requestPatcha(false);
            selectCount++;
        }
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
            // Every EVENT_FIND_PWD reply hides the spinner, including replies meant for other
            // steps.
            showLoading(false);
            if (url != null) {
                if (url.equals(UriProvider.FORPWD_PATCHA)) {
                    if (isOk) {
                        // The captcha reply's process id is kept in the shared helper rather than
                        // in this fragment, then the image is loaded from the returned URL.
                        FindPwdHelper.getInstance().setProcid(info.proc_id);
                        patchaImage.setImageUrl(info.url,
                                LoginHttp.getInstance().getImageLoader());
                    }
                } else if (url.equals(UriProvider.FORPWD_URL)) {
                    if (isOk) {                        
                        FindPwdHelper.getInstance().setPhone(info.phone);
                        FindPwdHelper.getInstance().setEmail(info.email);       
                        // The account is read again from the input when the reply arrives, trimmed
                        // as in submitFindPwd. Page 1 then reads phone and email from the helper
                        // to offer recovery options.
                        FindPwdHelper.getInstance().setAccount(accountInput.getText().toString().trim());       
                        activity.showChild(1);
                    } else {
                        // A wrong captcha and any other server-reported error both show a toast
                        // and load a new captcha; when info is null only a generic toast is shown
                        // and the captcha is kept.
                        if (info != null && info.code == Code.ERR_PATCH_ERROR.Value()) {
                            UIHelper.toast(selfFragment.getActivity(), "验证码错误");
                            requestPatcha(false);
                        } else if (info != null) {
                            UIHelper.toast(selfFragment.getActivity(), info.msg);
                            requestPatcha(false);
                        } else {
                            UIHelper.toast(selfFragment.getActivity(), "请求失败请重试");
                        }
                    }
                }
            }
        }
    };

    private void requestPatcha(boolean isRequest) {
        FindPwdHelper.getInstance().findPwdPatcha(isRequest);
    }

    private void submitFindPwd() {
        String account = accountInput.getText().toString().trim();
        String code = patchaInput.getText().toString().trim();

        // Sends the trimmed values without checking them locally; the reply comes back through
        // resultHandler.
        FindPwdHelper.getInstance().findPwd(account, code);
    }
}
