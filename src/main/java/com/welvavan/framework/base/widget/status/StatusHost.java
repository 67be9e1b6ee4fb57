package com.welvavan.framework.base.widget.status;

import android.view.View;

/**
 * 使用该类作为状态UI宿主的代理
 */
public interface StatusHost {
	/**
	 * Show loading view
	 */
	public void showLoading();
	/**
	 * The shown hosts forward each call to their status delegate with a root view: the decor view
	 * in the activity and getView() in the fragment.
	 */
	public void showLoadingAt(int offsetX, int offsetY);

	/**
	 * Show empty view
	 */
	public void showEmpty();
	public void showEmptyAt(int offsetX, int offsetY);

	/**
	 * Show error view
	 */
	public void showError();
	public void showErrorAt(int offsetX, int offsetY);

	/**
	 * Get the OnClickListener assigned with the retry button in error view
	 *
	 * @return
	 * OnClickListener
	 */
	public View.OnClickListener getRetryListener();

	/**
	 * Show no network view
	 */
	public void showNoNetwork();

	/**
	 * Clear status view
	 */
	public void clearStatus();
}
