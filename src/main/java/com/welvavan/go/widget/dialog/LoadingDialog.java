/*
 * Shows a centered loading message in a dialog with a translucent theme and no title bar. The
 * layout is inflated in the constructor, so the message can be changed before or while the dialog
 * is shown.
 */
package com.welvavan.go.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.go.R;

public class LoadingDialog extends Dialog {

	private View contentView;

	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// Inflated here rather than in onCreate so messageView exists as soon as the dialog is
		// built.
		contentView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
		messageView = (TextView) contentView.findViewById(R.id.msgTextView);
		messageView.setText("请求处理中");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		Window window = getWindow();
		// WRAP_CONTENT sizes the window to the inflated layout, and the gravity centers it on
		// screen.
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
