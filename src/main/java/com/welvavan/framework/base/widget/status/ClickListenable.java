package com.welvavan.framework.base.widget.status;

import android.view.View;

/**
 * 可以设置点击回调的对象
 */
public interface ClickListenable {

	/**
	 * Set click listener
	 */
	public void setClickListener(View.OnClickListener clickListener);
}
