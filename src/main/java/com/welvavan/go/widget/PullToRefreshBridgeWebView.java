/*
 * Puts a BridgeWebView inside the pull-to-refresh base so a vertical pull reloads the page. The
 * base calls createRefreshableView to make the web view, asks isReadyForPullStart and
 * isReadyForPullEnd whether it is scrolled to an edge, and saves and restores the web view's state
 * along with its own.
 */
package com.welvavan.go.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.welvavan.go.toolbox.jsbridge.BridgeWebView;

/**
 * Pull-to-refresh around a BridgeWebView; pulling down reloads the page. The caller ends the
 * refresh with onRefreshComplete when the page has loaded.
 */
public class PullToRefreshBridgeWebView extends PullToRefreshBase<BridgeWebView> {

    /**
     * One static listener serves every instance; it keeps no view and takes the web view from the
     * argument on each refresh.
     */
    private static final OnRefreshListener<BridgeWebView> reloadListener = new OnRefreshListener<BridgeWebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<BridgeWebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }
    };

    public PullToRefreshBridgeWebView(Context context) {
        super(context);
        setOnRefreshListener(reloadListener);
    }

    public PullToRefreshBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(reloadListener);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected BridgeWebView createRefreshableView(Context context, AttributeSet attrs) {
        BridgeWebView webView = new BridgeWebView(context, attrs);
        // Uses a fixed id from the library's resources.
        webView.setId(com.handmark.pulltorefresh.library.R.id.webview);
        return webView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the top is allowed only when the page is scrolled fully up.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // getContentHeight is in page units, so it is scaled to screen pixels and floored; e.g.
        // 1000 × 1.5 = 1500 px content in an 800 px view is at its end when scrollY reaches 700 or
        // more.
        float contentHeight = (float) Math.floor(getRefreshableView().getContentHeight() * getRefreshableView().getScale());
        return getRefreshableView().getScrollY() >= (contentHeight - getRefreshableView().getHeight());
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        // Base state is restored first, then the web view's own state from the same bundle,
        // mirroring the save order below.
        getRefreshableView().restoreState(savedInstanceState);
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveState) {
        super.onPtrSaveInstanceState(saveState);
        getRefreshableView().saveState(saveState);
    }
}
