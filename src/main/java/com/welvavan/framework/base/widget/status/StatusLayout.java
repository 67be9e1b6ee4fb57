/*
 * RelativeLayout that stacks a content view, a hidden bottom-aligned loading-more bar and a
 * full-size status container, in that order, so later children draw above the content. init adds
 * the extra children: onFinishInflate runs it for layouts declared in XML, and
 * wrapWithLayoutParams runs it after adding the wrapped view in code. The show and hide methods
 * toggle the loading-more bar's text, progress, click action and visibility.
 */
package com.welvavan.framework.base.widget.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.framework.R;

/**
 * StatusLayout 包裹内容视图，并在其上附加加载更多视图和状态容器
 */
public class StatusLayout extends RelativeLayout {

	private View loadingMoreView;
	private TextView loadingText;
	private View loadingProgress;

	public StatusLayout(Context context) {
		super(context);
	}

	public StatusLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		initLoadingMore();
		initStatusContainer();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void initLoadingMore() {
		View loadingMore = LayoutInflater.from(getContext()).inflate(R.layout.layout_loading_more, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		loadingMore.setVisibility(GONE);
		addView(loadingMore, getChildCount(), params);

		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingMoreView = findViewById(R.id.loading_more);
		loadingProgress = findViewById(R.id.loading_progress);
	}

	private void initStatusContainer() {
		RelativeLayout statusContainer = (RelativeLayout) LayoutInflater.from(getContext()).
				inflate(R.layout.layout_status_container, null);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(statusContainer, getChildCount(), layoutParams);
	}

	public void showLoadingMoreAction(int stringRes, OnClickListener action) {
		// Does nothing until init has found loadingText.
		if (loadingText != null) {
			// A non-positive resource id falls back to the default prompt text; the progress is
			// hidden and the bar becomes clickable with the given action.
			int str = stringRes > 0 ? stringRes : R.string.click_or_pull_refresh;
			String text = getContext().getString(str);
			loadingText.setText(text);
			loadingMoreView.setOnClickListener(action);
			loadingProgress.setVisibility(GONE);
			loadingMoreView.setVisibility(VISIBLE);
		}
	}

	public void showLoadingMore() {
		loadingText.setText(getContext().getString(R.string.loading));
		loadingProgress.setVisibility(VISIBLE);
		// Drops any action set by showLoadingMoreAction, so taps do nothing while loading.
		loadingMoreView.setOnClickListener(null);
		loadingMoreView.setVisibility(VISIBLE);
	}

	public void hideLoadingMore() {
		loadingMoreView.setVisibility(GONE);
	}

	static ViewGroup wrap(View view) {
		return wrapWithLayoutParams(view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	static ViewGroup wrapWithLayoutParams(View view, ViewGroup.LayoutParams params) {
		StatusLayout statusLayout = new StatusLayout(view.getContext());
		// copy view layout params, just in case
		ViewGroup.LayoutParams newParams = view.getLayoutParams();
		// The wrapper takes the view's own params so it fits where the view would have, and the
		// view gets the given params inside the wrapper.
		if (newParams != null) {
			statusLayout.setLayoutParams(newParams);
		}
		view.setLayoutParams(params);
		statusLayout.addView(view);
		statusLayout.init();
		return statusLayout;
	}
}
