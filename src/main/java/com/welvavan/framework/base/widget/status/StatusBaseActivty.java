/*
 * Activity base that wraps any content view in a StatusLayout and forwards loading, empty, error
 * and no-network requests to an activity status controller, with the window decor view as the
 * parent. When content is set by layout id, a global layout listener measures the view chosen by
 * setTargetViewId and hands the controller its distances from the decor edges as status insets.
 * The controller is built in onCreate and cleared in onDestroy, so the show and clear methods and
 * onResume need it to exist.
 */
package com.welvavan.framework.base.widget.status;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 状态Activity基类
 */
public class StatusBaseActivty extends FragmentActivity implements StatusHost {

	private StatusController statusDelegate;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statusDelegate = new StatusController.ActivityStatusDelegate(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		statusDelegate = new StatusController.ActivityStatusDelegate(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		statusDelegate = null;
		// Unregisters the listener added when content was set by layout id, so the decor view
		// stops calling into an activity whose controller is now null.
		getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with a null parent, so the view has no params of its own; the wrapper therefore
		// gets none copied, and the view gets match-parent params inside it.
		super.setContentView(StatusLayout.wrap(LayoutInflater.from(this).inflate(layoutResID, null)));
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(StatusLayout.wrap(view));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(StatusLayout.wrapWithLayoutParams(view, params));
	}

	@Override
	public void onResume() {
		super.onResume();
		statusDelegate.restore();
	}

	private int targetViewId;

	// Passes the target view's distances from the decor view edges to the status delegate
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Zero or negative means no target was set, so no insets are sent.
			if (targetViewId <= 0) {
				return;
			}
			View targetView = findViewById(targetViewId);
			if (targetView == null) {
				return;
			}
			Rect decorRect = new Rect();
			getWindow().getDecorView().getGlobalVisibleRect(decorRect);
			Rect targetRect = new Rect();
			targetView.getGlobalVisibleRect(targetRect);
			// Each side is the signed gap between target and decor edges, sent as an absolute
			// value; e.g. decor (0,0,1080,1920) and target (0,200,1080,1800) give insets 0, 200,
			// 0, 120.
			int left = targetRect.left - decorRect.left;
			int top = targetRect.top - decorRect.top;
			int right = targetRect.right - decorRect.right;
			int bottom = targetRect.bottom - decorRect.bottom;
			statusDelegate.setStatusInsets(Math.abs(left), Math.abs(top), Math.abs(right), Math.abs(bottom));
		}
	};

	public void setTargetViewId(int targetViewId) {
		this.targetViewId = targetViewId;
	}

	@Override
	public View.OnClickListener getRetryListener() {
		return null;
	}

	@Override
	public void clearStatus() {
		statusDelegate.clearStatus();
	}

	@Override
	public void showLoading() {
		statusDelegate.showLoading(getWindow().getDecorView());
	}

	@Override
	public void showLoadingAt(int offsetX, int offsetY) {
		statusDelegate.showLoadingAt(getWindow().getDecorView(), offsetX, offsetY);
	}

	@Override
	public void showEmpty() {
		statusDelegate.showEmpty(getWindow().getDecorView());
	}

	@Override
	public void showEmptyAt(int offsetX, int offsetY) {
		statusDelegate.showEmptyAt(getWindow().getDecorView(), offsetX, offsetY);
	}

	@Override
	public void showError() {
		statusDelegate.showError(getWindow().getDecorView());
	}

	@Override
	public void showErrorAt(int offsetX, int offsetY) {
		statusDelegate.showErrorAt(getWindow().getDecorView(), offsetX, offsetY);
	}

	@Override
	public void showNoNetwork() {
		statusDelegate.showNoNetwork(getWindow().getDecorView());
	}
}
