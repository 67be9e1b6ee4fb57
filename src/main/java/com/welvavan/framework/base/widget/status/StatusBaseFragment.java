/*
 * Fragment base that supplies a fragment status controller to StatusAbsFragment and forwards
 * status requests to it, with the fragment's root view as the parent. Child layouts are inflated
 * through StatusLayoutInflater when the child fragment manager can serve as its factory. From
 * onViewCreated until onDestroyView, a global layout listener on the root view reports the target
 * view's distances from the root's edges as status insets; onDestroyView also clears any shown
 * status.
 */
package com.welvavan.framework.base.widget.status;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v4.view.LayoutInflaterFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.welvavan.framework.base.utils.Supplier;

/**
 * 状态Fragment的基类
 */
public class StatusBaseFragment extends StatusAbsFragment implements StatusHost {

	@Override
	Supplier<StatusController<?>> createDelegateProvider() {
		return new Supplier<StatusController<?>>() {
			@Override
			public StatusController<?> get() {
				// Each get call makes a new controller bound to this fragment, and
				// StatusAbsFragment calls get once per onCreate.
				return new StatusController.FragmentStatusDelegate(StatusBaseFragment.this);
			}
		};
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		getView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);

		// Clears the status while the controller still exists; it is only nulled later, in
		// onDestroy.
		clearStatus();
	}

	@Override
	public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
		// Sets the child fragment manager as the new inflater's factory only when it implements
		// LayoutInflaterFactory; any other manager leaves the default inflater in use.
		if (getChildFragmentManager() instanceof LayoutInflaterFactory) {
			LayoutInflater inflater = new StatusLayoutInflater(getContext());
			LayoutInflaterCompat.setFactory(inflater, (LayoutInflaterFactory) getChildFragmentManager());
			return inflater;
		} else {
			return super.getLayoutInflater(savedInstanceState);
		}
	}

	private int targetViewId;

	// Passes the target view's distances from the fragment view edges to the status delegate
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// A non-positive id means no target, and a target missing from the root view is
			// skipped as well.
			if (targetViewId <= 0) {
				return;
			}
			View targetView = getView().findViewById(targetViewId);
			if (targetView == null) {
				return;
			}
			Rect decorRect = new Rect();
			getView().getGlobalVisibleRect(decorRect);
			Rect targetRect = new Rect();
			targetView.getGlobalVisibleRect(targetRect);
			// Same signed-gap math as the activity, relative to the root view: root (0,0,720,1000)
			// and target (20,100,700,1000) give insets 20, 100, 20, 0.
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
		statusDelegate.showLoading(getView());
	}

	@Override
	public void showLoadingAt(int offsetX, int offsetY) {
		statusDelegate.showLoadingAt(getView(), offsetX, offsetY);
	}

	@Override
	public void showEmpty() {
		statusDelegate.showEmpty(getView());
	}

	@Override
	public void showEmptyAt(int offsetX, int offsetY) {
		statusDelegate.showEmptyAt(getView(), offsetX, offsetY);
	}

	@Override
	public void showError() {
		statusDelegate.showError(getView());
	}

	@Override
	public void showErrorAt(int offsetX, int offsetY) {
		statusDelegate.showErrorAt(getView(), offsetX, offsetY);
	}

	@Override
	public void showNoNetwork() {
		statusDelegate.showNoNetwork(getView());
	}
}
