/*
 * Shows a page in a pull-to-refresh bridge web view under a title bar. The url, title and pageId
 * come from the launching intent on first creation, where a statistics event is also recorded, or
 * from the saved state when the activity is recreated. Bridge handlers are registered before the
 * URL loads and removed in onDestroy. A progress bar tracks loading and hides at 100, and a
 * finished page ends the pull-to-refresh indicator.
 */
package com.welvavan.go.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.statis.StatisticsApp;
import com.welvavan.go.toolbox.bridgeprocessor.BridgeHandlers;
import com.welvavan.go.toolbox.jsbridge.BridgeWebView;
import com.welvavan.go.toolbox.jsbridge.BridgeWebViewClient;
import com.welvavan.go.widget.PullToRefreshBridgeWebView;

public class WebActivity extends Activity {

    private PullToRefreshBridgeWebView refreshWebView;

    private TitleBar titleBar;
    private ProgressBar progressBar;

    private String url;
    private String title;
    private int pageId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
            pageId = getIntent().getIntExtra("pageId", 0);

            // Recorded only on first creation, so recreating the activity does not count the same
            // view again.
            StatisticsApp.trackProductContentClick(pageId);
        } else {
            // Reads back the values that onSaveInstanceState wrote.
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
            pageId = savedInstanceState.getInt("pageId", 0);
        }

        // Must come after title is read, because initTitleBar puts title into the header.
        initTitleBar();

        progressBar = (ProgressBar) findViewById(R.id.Webview_ProgressBar);
        // Matches the 0 to 100 range that WebChromeClient reports.
        progressBar.setMax(100);
        
        refreshWebView = (PullToRefreshBridgeWebView) findViewById(R.id.bridge_view);
        ((BridgeWebView) refreshWebView.getRefreshableView()).setWebViewClient(new BridgeWebViewClient(
                (BridgeWebView) refreshWebView.getRefreshableView()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends any pull-to-refresh in progress once the page finishes, then lets the
                // bridge client do its own finish handling.
                refreshWebView.onRefreshComplete();
                super.onPageFinished(view, url);
            }
        });

        ((BridgeWebView) refreshWebView.getRefreshableView()).setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        
        ((BridgeWebView) refreshWebView.getRefreshableView()).registerHandlers(BridgeHandlers.createHandlers(this));
        
        ((BridgeWebView) refreshWebView.getRefreshableView()).loadUrl(url);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("title", title);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView titleText = (TextView) titleBar.findViewById(R.id.header_title);
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.text_color_dd));

        ImageView backImg = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        backImg.setImageResource(R.drawable.btn_nav_back_selector2);

        View back = (View) backImg.getParent();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        
        ((BridgeWebView) refreshWebView.getRefreshableView()).unregisterAll();
    }
}
