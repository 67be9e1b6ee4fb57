/*
 * Holds the text, style, click callback and inflated layout of one dialog row. The constructor
 * always resolves the button layout by name, and a null listener makes the row non-clickable.
 */
package com.welvavan.sdk.framework.base.widget.dialog;

import com.welvavan.sdk.framework.base.HResources;

public class PopupItem {
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_HIGHLIGHT = 1;

	public int style;
	public String text;
	public ItemClickListener listener;
	public int layoutRes;

	/**
	 * style 默认为 {@link PopupItem#STYLE_NORMAL}
	 */
	public PopupItem(final String text, final ItemClickListener listener) {
		this(text, STYLE_NORMAL, listener);
	}

	public PopupItem(final String text, final int style, final ItemClickListener listener) {
		this.text = text;
		this.listener = listener;
		this.style = style;
		layoutRes = HResources.layout("login_layout_common_popup_dialog_button");
	}

	/**
	 * Invoked by the dialog just before it dismisses itself.
	 */
	public interface ItemClickListener {
		void onClick();
	}
}
