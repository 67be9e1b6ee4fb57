/*
 * Edits the user's nickname and submits it to the server. The field starts with the original
 * nickname, read from the intent on a fresh start or from saved state after recreation. The
 * title-bar save button trims the input, rejects a value that is unchanged or shorter than two
 * characters, and otherwise shows a loading dialog and calls ShopHttpModule.updateUserProfile with
 * the kept avatar fid. The reply arrives as message 258 at nickCallback, which is registered in
 * onCreate and removed in onDestroy. On success it shows a toast, calls
 * UserCenter.get().getLoginUserInfo(true) and finishes; on failure the server message is shown and
 * the user can keep editing.
 */
package com.welvavan.go.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.module.ShopHttpModule;
import com.welvavan.sdk.login.user.UserCenter;

/**
 * 修改用户昵称
 */
public class NicknameMgrActivity extends Activity {
	/**
	 * Saved-state keys. They differ from the intent extra names "origin_nickname" and
	 * "origin_avatarfid", which are read only on a fresh start.
	 */
	private static final String ORIGIN_NICK_KEY = "origin_nick";
	private static final String AVATAR_FID_KEY = "avatar_fid";
	private Context mContext;
	private LoadingDialog loadingDialog;
	private Button saveButton;
	private EditText nicknameEdit;
	private TitleBar titleBar;
	private ImageView clearButton;
	/**
	 * Must be non-null by the time initNicknameInput runs, because it calls length() on this value
	 * to place the cursor.
	 */
	private String originNickname;
	/**
	 * Sent back unchanged with every nickname update.
	 */
	private String avatarFid;

	private CallbackHandler nickCallback = new CallbackHandler() {
		// Message 258 reaches every registered instance; requester is the activity that asked. Only the
		// activity passed to updateUserProfile acts on the reply, but every instance dismisses its
		// loading dialog first.
		@EventNotifyCenter.MessageHandler(message = 258)
		public void onNickUpdate(boolean isSuccess, String message, Object requester) {
			loadingDialog.dismissDialog();

			if (requester.equals(NicknameMgrActivity.this)) {
				if (isSuccess) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.nickname_update_succ),
							Toast.LENGTH_SHORT).show();
					// Runs before finish and only on success.
					UserCenter.get().getLoginUserInfo(true);

					finish();
				} else {
					// The dialog is already dismissed, so the user can correct the name and save
					// again.
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname_mgr);

		// Registered before the save button can send a request, so the reply always finds a
		// handler.
		EventNotifyCenter.add(RequestCodes.class, nickCallback);

		mContext = this;
		loadingDialog = new LoadingDialog(mContext);

		// Both values must be read before initTitleBar and initNicknameInput, which use them.
		if (savedInstanceState == null) {
			originNickname = getIntent().getStringExtra("origin_nickname");
			avatarFid = getIntent().getStringExtra("origin_avatarfid");
		} else {
			originNickname = savedInstanceState.getString(ORIGIN_NICK_KEY);
			avatarFid = savedInstanceState.getString(AVATAR_FID_KEY);
		}
		// Initial title bar.
		initTitleBar(avatarFid);
		// Initial nickname input container.
		initNicknameInput();
	}

	/**
	 * The parameter has the same value as the avatarFid field; the save listener captures this
	 * copy.
	 */
	private void initTitleBar(final String avatarFid) {
		titleBar = (TitleBar) findViewById(R.id.title_bar);

		titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);

		TextView txtNavTitle = (TextView) titleBar
				.findViewById(R.id.header_title);
		txtNavTitle.setText("修改昵称");
		txtNavTitle.setTextColor(getResources().getColor(R.color.text_color_dd));

		ImageView imgNavBack = (ImageView) titleBar
				.findViewById(R.id.sys_header_back);
		imgNavBack.setImageResource(R.drawable.btn_nav_back_selector2);

		View viewBack = (View) imgNavBack.getParent();
		viewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.setRightLayout(R.layout.layout_title_right_button);
		saveButton = (Button) titleBar.findViewById(R.id.btn_save);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed before both checks and before it is sent, so leading and
				// trailing spaces are never submitted.
				String nickname = nicknameEdit.getText().toString().trim();

				// For example, with originNickname "Tom", an input of " Tom " trims to "Tom" and
				// shows the unchanged message; no request is sent.
				if (nickname.equals(originNickname)) {
					loadingDialog.showMessageDialog(mContext.getResources().getString(
							R.string.nickname_not_change), true, (LoadingDialog.DialogCallback) null);
				} else if (nickname.length() < 2) {
					Toast.makeText(
							mContext,
							mContext.getResources().getString(
									R.string.nickname_not_qulified),
							Toast.LENGTH_SHORT).show();
				} else {
					// The loading dialog stays up until nickCallback dismisses it when the reply
					// arrives.
					loadingDialog.showLoadingDialog(mContext, "正在提交数据");
					ShopHttpModule.getInstance().updateUserProfile(avatarFid,
							nickname, 102, NicknameMgrActivity.this);
				}
			}
		});
	}

	private void initNicknameInput() {
		clearButton = (ImageView) findViewById(R.id.imgClear);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the editable content and its spans, then sets empty text.
				nicknameEdit.getEditableText().clear();
				nicknameEdit.getEditableText().clearSpans();
				nicknameEdit.setText("");
				// The icon is hidden directly here as well as by the watcher when the text becomes
				// empty.
				clearButton.setVisibility(View.INVISIBLE);
			}
		});

		nicknameEdit = (EditText) findViewById(R.id.et_nickname);
		nicknameEdit.setText(originNickname);
		nicknameEdit.setSelection(originNickname.length());// 设置光标到文本最后
		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses trimmed text, so a field with only spaces hides the clear icon. The
				// original nickname was set before this watcher was added, so that initial setText
				// does not change the icon.
				if (s.toString().trim().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	// 保存原昵称和头像 fid
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ORIGIN_NICK_KEY, originNickname);
		// Saves the two values onCreate reads back. The text being edited is not saved here.
		outState.putString(AVATAR_FID_KEY, avatarFid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the handler registered in onCreate, so a later message 258 is not delivered to
		// this destroyed activity.
		EventNotifyCenter.remove(nickCallback);
	}
}
