/*
 * Builds an AlertDialog whose window shows a layout looked up by name, with a caller-supplied
 * content view placed in its container and one divider plus one button row added for each
 * PopupItem. The constructor first shows the dialog, then inflates the content and attaches it. It
 * hands the content view to the ContentInitializer and then sets the window layout. Finally it
 * appends the rows through addDivider and addItem, which both add to the end of buttonContainer.
 */
package com.welvavan.sdk.framework.base.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvavan.sdk.framework.base.HResources;

import java.util.List;

public class CustomTitlePopupDialog extends AlertDialog implements View.OnClickListener {

	private ViewGroup buttonContainer;
	private View headerView;
	private TextView titleText;
	private ViewGroup rootView;

	public interface ContentInitializer {

		/**
		 * 内容视图创建后回调
		 */
		void onContentCreated(View view);

	}

	public CustomTitlePopupDialog(Context context, int contentView, ContentInitializer contentInitializer,
			List<PopupItem> items) {
		super(context);
		// The dialog is already showing when the window attributes and content view below are
		// applied to it.
		show();
		int popup_dialog_layout_id = HResources.layout("login_layout_custom_title_popup_dialog");
		int content_container_id = HResources.id("ll_more");
		View topView = LayoutInflater.from(context)
				.inflate(contentView, null, false);
		rootView = (ViewGroup) View.inflate(getContext(), popup_dialog_layout_id, null);

		buttonContainer = (ViewGroup) rootView.findViewById(content_container_id);
		// The content view becomes the container's first child, so every divider and item appended
		// later appears below it.
		buttonContainer.addView(topView);

		// contentInitializer is dereferenced without a check, so it must be non-null; the callback
		// runs after attachment but before the window content is set.
		contentInitializer.onContentCreated(topView);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Only the height is set to wrap its content; the width keeps the window's existing value.
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		window.setContentView(rootView);
		// A null or empty list leaves only the content view. Two items give the order content,
		// divider, item, divider, item.
		if (items != null && items.size() > 0) {
			buttonContainer.setVisibility(View.VISIBLE);
			for (PopupItem item : items) {
				addDivider();
				addItem(item);
			}

		}
	}

	@Override
	public void onClick(View v) {

	}

	public CustomTitlePopupDialog withTitle(String title) {
		return this;
	}

	public void addItem(final PopupItem item) {
		// The layout's root is cast to TextView, so item.layoutRes must inflate to a TextView.
		View itemView = LayoutInflater.from(getContext()).inflate(item.layoutRes, buttonContainer, false);
		TextView button = (TextView) itemView;
		button.setText(item.text);
		int defaultTextColor = HResources.color("color_gray_black");
		int subTipsTextColor = HResources.color("common_color_1");
		// A highlight item without a listener has this colour overwritten by the else branch
		// below.
		if (item.style == PopupItem.STYLE_HIGHLIGHT) {
			button.setTextColor(getContext().getResources().getColorStateList(defaultTextColor));
		}
		if (item.listener != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.listener.onClick();
					dismiss();
				}
			});
		} else {
			// Without a listener the row gets no click handler and is shown as grey, left-aligned
			// text indented by two full-width spaces.
			button.setTextColor(getContext().getResources().getColor(subTipsTextColor));
			button.setGravity(Gravity.LEFT);
			button.setText("　　" + item.text);
		}

		buttonContainer.addView(button, buttonContainer.getChildCount());
	}

	public void addDivider() {
		int layoutId = HResources.layout("login_layout_common_popup_dialog_divider");
		View divider = LayoutInflater.from(getContext()).inflate(layoutId, buttonContainer, false);
		divider.setVisibility(View.VISIBLE);
		buttonContainer.addView(divider, buttonContainer.getChildCount());
	}
}
