/*
 * Intercepts navigation to jsbridge addresses and turns each one into a named handler call on the
 * owning BridgeWebView.
 */
package com.welvavan.go.toolbox.jsbridge;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Catches the page's bridge calls (jsbridge://handlerName?data=...) and passes them to the
 * BridgeWebView's handlers; every other address loads as usual.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.SCHEME + "://")) {
            Uri uri = Uri.parse(url);
            // The host is the handler name, and the data query parameter arrives decoded.
            // Returning true cancels the navigation even when no handler matched.
            webView.callHandler(uri.getHost(), uri.getQueryParameter("data"));
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
