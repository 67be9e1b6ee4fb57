/*
 * Places a status overlay inside a StatusLayout found under a host view. The show methods record
 * the kind and offset, and apply inflates the matching layout into the layout's last child. apply
 * first calls removeStatusView, so at most one overlay is attached at a time. The kept status lets
 * onViewCreated and restore show the overlay again through getParentView, which the nested
 * delegates take from an activity's decor view or a fragment's view. clearStatus resets the
 * status, so nothing is shown again afterwards.
 */
package com.welvavan.framework.base.widget.status;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvavan.framework.R;

import java.util.LinkedList;

/**
 * Shows one status view (loading, empty, error or no network) in the status container of the
 * StatusLayout that wraps the host's content, above the content. The status asked for is kept, so
 * a status asked for before the host's view exists appears in onViewCreated, and restore shows
 * the kept status again. Insets keep the status view inside the host's target view; an offset
 * moves it further right and down.
 */
public abstract class StatusController<T extends StatusHost> implements StatusViewDelegate {

    private static final int STATUS_NONE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_EMPTY = 2;
    private static final int STATUS_ERROR = 3;
    private static final int STATUS_NO_NETWORK = 4;

    protected final T host;

    /**
     * Outlives the overlay view itself, which is what lets a later onViewCreated or restore show
     * the overlay again.
     */
    private int status = STATUS_NONE;
    private int offsetX;
    private int offsetY;
    private int insetLeft;
    private int insetTop;
    private int insetRight;
    private int insetBottom;

    /**
     * The overlay that is attached now, or null. Inset changes re-lay it out through this field,
     * and removeStatusView detaches it.
     */
    private View statusView;

    public StatusController(T host) {
        this.host = host;
    }

    /**
     * The view the status is shown against when the host asked for it before that view existed;
     * null while it does not exist.
     */
    protected abstract View getParentView();

    public void onViewCreated() {
        if (status != STATUS_NONE) {
            // Shows the kept status again with its kept offsets. A null parent view leaves it
            // waiting.
            apply(getParentView());
        }
    }

    public void restore() {
        if (status != STATUS_NONE) {
            apply(getParentView());
        }
    }

    public void setStatusInsets(int left, int top, int right, int bottom) {
        // When the insets are unchanged it returns early, so the attached overlay is not given new
        // layout params for nothing.
        if (left == insetLeft && top == insetTop && right == insetRight && bottom == insetBottom) {
            return;
        }
        insetLeft = left;
        insetTop = top;
        insetRight = right;
        insetBottom = bottom;
        if (statusView != null) {
            // Only an attached overlay is updated here; a later apply picks up the new insets
            // through createLayoutParams.
            statusView.setLayoutParams(createLayoutParams());
        }
    }

    @Override
    public void clearStatus() {
        status = STATUS_NONE;
        removeStatusView();
    }

    @Override
    public View.OnClickListener getRetryListener() {
        // Read at apply time, so a listener the host changes later reaches only overlays inflated
        // after that change.
        return host.getRetryListener();
    }

    @Override
    public void showLoading(View parent) {
        show(parent, STATUS_LOADING, 0, 0);
    }

    @Override
    public void showLoadingAt(View parent, int offsetX, int offsetY) {
        show(parent, STATUS_LOADING, offsetX, offsetY);
    }

    @Override
    public void showEmpty(View parent) {
        show(parent, STATUS_EMPTY, 0, 0);
    }

    @Override
    public void showEmptyAt(View parent, int offsetX, int offsetY) {
        show(parent, STATUS_EMPTY, offsetX, offsetY);
    }

    @Override
    public void showError(View parent) {
        show(parent, STATUS_ERROR, 0, 0);
    }

    @Override
    public void showErrorAt(View parent, int offsetX, int offsetY) {
        show(parent, STATUS_ERROR, offsetX, offsetY);
    }

    @Override
    public void showNoNetwork(View parent) {
        show(parent, STATUS_NO_NETWORK, 0, 0);
    }

    private void show(View parent, int status, int offsetX, int offsetY) {
        // Stored before the null check, even when parent is null. Each show call replaces the
        // offsets, so a plain showLoading resets an earlier showLoadingAt offset to 0,0.
        this.status = status;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // Without a view yet, the status waits for onViewCreated.
        if (parent != null) {
            apply(parent);
        }
    }

    private void apply(View parent) {
        if (parent == null) {
            return;
        }
        ViewGroup container = findStatusContainer(parent);
        // With no StatusLayout under parent, the status stays kept but nothing is shown.
        if (container == null) {
            return;
        }
        // Removing first keeps a single overlay, even when apply runs again for a repeat or a new
        // status.
        removeStatusView();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        View retryView = null;
        switch (status) {
            case STATUS_LOADING:
                // attachToRoot is false, so the container is used only to parse the xml params.
                // The params actually used come from createLayoutParams in addView.
                view = inflater.inflate(R.layout.fragment_loading, container, false);
                break;
            case STATUS_EMPTY:
                view = inflater.inflate(R.layout.fragment_no_data, container, false);
                break;
            case STATUS_ERROR:
                view = inflater.inflate(R.layout.fragment_reload, container, false);
                retryView = view;
                break;
            // The default case covers STATUS_NO_NETWORK and any other value. Here only the
            // reload_text child retries, whereas for STATUS_ERROR the whole view does.
            default:
                view = inflater.inflate(R.layout.fragment_network_error, container, false);
                // If the layout has no reload_text, retryView is null and no listener is set.
                retryView = view.findViewById(R.id.reload_text);
                break;
        }
        if (retryView != null) {
            retryView.setOnClickListener(getRetryListener());
        }
        // The status view takes the touches meant for the content below it.
        view.setClickable(true);
        container.addView(view, createLayoutParams());
        statusView = view;
    }

    private RelativeLayout.LayoutParams createLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Left and top add the offset to the inset, while right and bottom use the inset alone.
        // For example, insets 0,48,0,0 with offset 0,100 give margins 0,148,0,0.
        params.setMargins(insetLeft + offsetX, insetTop + offsetY, insetRight, insetBottom);
        return params;
    }

    private void removeStatusView() {
        // The parent check covers an overlay that is already detached; the field is cleared either
        // way.
        if (statusView != null && statusView.getParent() instanceof ViewGroup) {
            ((ViewGroup) statusView.getParent()).removeView(statusView);
        }
        statusView = null;
    }

    /**
     * The status container is the last child of the StatusLayout nearest to parent (parent itself
     * or its shallowest StatusLayout descendant).
     */
    private static ViewGroup findStatusContainer(View parent) {
        // The queue grows by whole lists of children, so every view at one depth is checked before
        // any view at the next depth.
        LinkedList<View> queue = new LinkedList<View>();
        queue.add(parent);
        while (!queue.isEmpty()) {
            View view = queue.removeFirst();
            if (view instanceof StatusLayout) {
                StatusLayout layout = (StatusLayout) view;
                View last = layout.getChildAt(layout.getChildCount() - 1);
                // An empty StatusLayout makes getChildAt(-1) return null, so there is no
                // container. A last child that is not a ViewGroup also gives no container.
                return last instanceof ViewGroup ? (ViewGroup) last : null;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    public static class ActivityStatusDelegate extends StatusController<StatusBaseActivty> {

        public ActivityStatusDelegate(StatusBaseActivty host) {
            super(host);
        }

        @Override
        protected View getParentView() {
            // The decor view is the root of the window, so the search covers the whole window.
            return host.getWindow().getDecorView();
        }
    }

    public static class FragmentStatusDelegate extends StatusController<StatusBaseFragment> {

        public FragmentStatusDelegate(StatusBaseFragment host) {
            super(host);
        }

        @Override
        protected View getParentView() {
            // Null before the fragment's view is created and after it is destroyed; either case
            // leaves the status waiting.
            return host.getView();
        }
    }
}
