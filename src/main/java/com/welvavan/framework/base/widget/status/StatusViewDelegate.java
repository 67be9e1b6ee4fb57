package com.welvavan.framework.base.widget.status;

import android.view.View;

/**
 * parent is the view the status is shown against, which is the decor view or the fragment root in
 * the shown hosts.
 */
public interface StatusViewDelegate {

	/**
	 * Show loading view
	 */
	public void showLoading(View parent);
	public void showLoadingAt(View parent, int offsetX, int offsetY);

	/**
	 * Show empty view
	 */
	public void showEmpty(View parent);
	public void showEmptyAt(View parent, int offsetX, int offsetY);
	/**
	 * Show error view
	 */
	public void showError(View parent);
	public void showErrorAt(View parent, int offsetX, int offsetY);
	/**
	 * Get the OnClickListener assigned with the retry button in error view
	 *
	 * @return OnClickListener
	 */

	public View.OnClickListener getRetryListener();

	/**
	 * Show no network view
	 */
	public void showNoNetwork(View parent);

	/**
	 * StatusBaseFragment calls this when its view is destroyed.
	 */
	public void clearStatus();
}
