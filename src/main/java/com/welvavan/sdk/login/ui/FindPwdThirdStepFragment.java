/*
 * Runs the verification-code step of password recovery: when the page is selected it shows where
 * the code went and requests one automatically, once per channel, and the submit area sends the
 * typed code for checking. Both requests go through the shared FindPwdHelper singleton, which
 * decides phone or email. Results arrive as LoginEvent.EVENT_FIND_PWD notifications to
 * notifyHandler, which is registered in onCreate and removed in onDestroy. Each request shows the
 * loading dialog and each result hides it, then starts the resend countdown, moves the host to
 * child 3, or on code 1200 clears the session and returns to child 0.
 */
package com.welvavan.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.sdk.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.sdk.login.FindPwdInfo;
import com.welvavan.sdk.login.LoginEvent;
import com.welvavan.sdk.login.UriProvider;
import com.welvavan.sdk.login.utils.FindPwdHelper;
import com.welvavan.sdk.login.utils.MyCountTimer;

/**
 * 找回密码第三步
 */
public class FindPwdThirdStepFragment extends PagerFragment {

	private static final String TAG = "FindPwdThirdStepFragment";
	private TextView tipText;
	private EditText vcodeEdit;
	private Button vcodeButton;
	private View submitLayout;
	private FindPwdThirdStepFragment self;
	private MyCountTimer countTimer;
	/**
	 * Per-channel counters stop onSelected from requesting a new code on every revisit; they are
	 * never reset, so after the first automatic send only the button requests again.
	 */
	private int phoneSentCount = 0,emailSentCount=0;		// 验证信息自动发送次数
	public static FindPwdThirdStepFragment getInstance() {
		return new FindPwdThirdStepFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventNotifyCenter.add(LoginEvent.class, notifyHandler);
		self = this;
		// The cast requires a FindPwdActivity host; the handler calls showChild on it to switch
		// steps.
		findPwdActivity = (FindPwdActivity)this.getActivity();
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadingDialog = new LoadingDialog(this.getActivity());
		int layoutId = HResources.layout("fragment_password_step_3");
		int tipTextViewId = HResources.id("tv_tip");
		int vcodeEditId = HResources.id("ed_vcode");
		int vcodeBtnId = HResources.id("btn_vcode");
		int submitBtnId = HResources.id("rly_submit");
		int vcode = HResources.string("vcode");
		View v = inflater.inflate(layoutId, container, false);
		tipText = (TextView) v.findViewById(tipTextViewId);
		vcodeEdit = (EditText) v.findViewById(vcodeEditId);
		vcodeButton = (Button) v.findViewById(vcodeBtnId);
		// The timer is tied to the code button and is started only in the send-success branch of
		// notifyHandler.
		countTimer = new MyCountTimer(vcodeButton,vcode,0,0);
		vcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getVcode();
			}
		});
		submitLayout = v.findViewById(submitBtnId);
		submitLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				verifyVcode();
			}
		});
		
		Bundle bundle = getArguments();
		if (bundle != null) {
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Once this is null, showLoading skips the dialog, so results arriving after the view is
		// gone do not touch it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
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
		
		// The tip reads the phone or email held by the helper, so earlier steps must have set it
		// before this page is selected.
		if (FindPwdHelper.getInstance().isPhone()) {
			tipText.setText("已经给号码" + FindPwdHelper.getInstance().getPhone() + "发送了一条验证信息");
			if (phoneSentCount == 0) {
				getVcode();
				++phoneSentCount;
			}
		}
		else {
			tipText.setText("已经给邮箱" + FindPwdHelper.getInstance().getEmail() + "发送了一条验证信息");
			if (emailSentCount == 0) {
				getVcode();
				++emailSentCount;
			}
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
		EventNotifyCenter.remove(notifyHandler);
	}

	LoadingDialog loadingDialog;
	private FindPwdActivity findPwdActivity;

	/**
	 * Both branches skip a null dialog, which is the case before onCreateView and after
	 * onDestroyView.
	 */
	public void showLoading(boolean show) {
		if (show) {
			if (loadingDialog != null) {
				loadingDialog.showDialog(getActivity(), "正在处理...", false);
			}
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Send and verify URLs share one error ladder: code 1200 means the session expired, any other
	 * info shows the server message, and a null info shows a generic retry toast. A null url only
	 * hides the dialog.
	 */
	private CallbackHandler notifyHandler = new CallbackHandler() {

		// 找回密码请求结果
		@EventNotifyCenter.MessageHandler(message = LoginEvent.EVENT_FIND_PWD)
		public void onRet(boolean succ, String url, FindPwdInfo info) {
			showLoading(false);
			if (url != null) {
				if (url.equals(UriProvider.FORPWD_SEND_PHONE)
					|| url.equals(UriProvider.FORPWD_SEND_EMAIL)) {
					if (succ) {
						// The countdown starts only after the server confirms a send, whether it
						// came from onSelected or the button.
						countTimer.start();
					}
					else if (info != null && info.code == 1200) {
						// Clearing the process id sends the flow back to the first page, child 0.
						FindPwdHelper.getInstance().setProcid(null);
						UIHelper.toast(findPwdActivity, "会话失效请重试");
						findPwdActivity.showChild(0);
					}
					else if(info != null){
						UIHelper.toast(self.getActivity(), info.msg);
					}
					else{
						UIHelper.toast(findPwdActivity, "请求失败请重试");
					}
				}
				else if (url.equals(UriProvider.FORPWD_VERIFY_PHONE)
						|| url.equals(UriProvider.FORPWD_VERIFY_EMAIL)) {
					if (succ) {
						findPwdActivity.showChild(3);
					}
					else if (info != null && info.code == 1200) {
						FindPwdHelper.getInstance().setProcid(null);
						UIHelper.toast(findPwdActivity, "会话失效请重试");
						findPwdActivity.showChild(0);
					}
					else if(info != null){
						UIHelper.toast(self.getActivity(), info.msg);
					}
					else{
						UIHelper.toast(self.getActivity(), "请求失败请重试");
					}
				}
			}
		}
	};

	private void getVcode() {
		showLoading(true);
		FindPwdHelper.getInstance().getVcode();
	}

	private void verifyVcode() {
		String vcode = vcodeEdit.getText().toString();
		// An empty code is rejected locally, so no request is made and no dialog appears.
		if (UtilsFunction.empty(vcode)) {
			UIHelper.toast(self.getActivity(), "验证码有误");
		}
		else {
			showLoading(true);
			FindPwdHelper.getInstance().verify(vcode);
		}
	}

}
