/*
 * Shows a web page in a pull-to-refresh bridge web view under a title bar, for an about page or
 * another help page chosen by a "type" value. onCreate reads type and url from the launching
 * intent on first start, or from saved state after recreation. It then builds the title and loads
 * the url. It also attaches one client that ends the refresh indicator and another that drives the
 * progress bar. onSaveInstanceState stores the same two keys so a recreated screen shows the same
 * page, and onDestroy unregisters the bridge view's handlers.
 */
package com.welvavan.go.ui.other;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.go.R;
import com.welvavan.go.toolbox.jsbridge.BridgeWebView;
import com.welvavan.go.toolbox.jsbridge.BridgeWebViewClient;
import com.welvavan.go.widget.PullToRefreshBridgeWebView;

public class AboutCommonActivity extends Activity
{
    /**
     * These keys serve both the intent extras and the saved-state bundle, so both sources are read
     * the same way.
     */
    private static final String TYPE = "type";
    private static final String URL = "url";

    private Context mContext;

    private TitleBar titleBar;
    private String type;
    private String url;

    private ProgressBar progressBar;
    private PullToRefreshBridgeWebView refreshWebView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_common);
        mContext = this;
        // A non-null bundle means the activity is being recreated, so the values saved in
        // onSaveInstanceState replace the intent's.
        if (savedInstanceState == null)
        {
            type = getIntent().getStringExtra(TYPE);
            url = getIntent().getStringExtra(URL);
        }
        else
        {
            type = savedInstanceState.getString(TYPE);
            url = savedInstanceState.getString(URL);
        }
        
        initTitleBar(type);
        
        progressBar = (ProgressBar) findViewById(R.id.Webview_ProgressBar);
        // WebChromeClient reports progress from 0 to 100, so with a max of 100 the value passes
        // straight through.
        progressBar.setMax(100);
        refreshWebView = (PullToRefreshBridgeWebView) findViewById(R.id.bridge_view);
        ((BridgeWebView) refreshWebView.getRefreshableView()).loadUrl(url);
        
        ((BridgeWebView) refreshWebView.getRefreshableView())
                .setWebViewClient(new BridgeWebViewClient((BridgeWebView) refreshWebView.getRefreshableView())
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        // Stops the pull-to-refresh indicator each time a page finishes loading.
                        refreshWebView.onRefreshComplete();
                        super.onPageFinished(view, url);
                    }
                });
        ((BridgeWebView) refreshWebView.getRefreshableView()).setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                progressBar.setProgress(newProgress);
                if (newProgress == 100)
                {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    
    private void initTitleBar(String type)
    {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_left_icon_and_text);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.header_title);
        // Only the exact value "about" gets the first title; every other type gets the second.
        tvTitle.setText(type.equals("about") ? "什么是云购君" : "常见问题");
        tvTitle.setTextColor(getResources().getColor(R.color.text_color_dd));
        ImageView ivBack = (ImageView) titleBar.findViewById(R.id.sys_header_back);
        ivBack.setImageResource(R.drawable.btn_nav_back_selector2);
        ((View) ivBack.getParent()).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Written under the same keys onCreate reads back, so after recreation the title and page
        // match.
        savedInstanceState.putString(TYPE, type);
        savedInstanceState.putString(URL, url);
    }

    @Override
    protected void onDestroy()
    {
        // After the base teardown, the handlers registered with the bridge web view are released.
        super.onDestroy();
        ((BridgeWebView) refreshWebView.getRefreshableView()).unregisterAll();
    }
}
