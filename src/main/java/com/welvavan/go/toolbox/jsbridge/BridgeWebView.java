/*
 * Lets a page in this WebView reach native code by navigating to bridge addresses. Construction
 * enables JavaScript and installs a BridgeWebViewClient, which parses each bridge address and
 * calls callHandler. The handlers map is the state both share; it is filled by setHandlers or
 * registerHandlers before the page makes its calls.
 */
package com.welvavan.go.toolbox.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView through which a page calls the app's handlers by name: the page navigates to
 * jsbridge://handlerName?data=urlEncodedData and BridgeWebViewClient hands the call to the
 * handler registered under that name.
 */
public class BridgeWebView extends WebView {
    public static final String SCHEME = "jsbridge";

    /**
     * Keyed by handler name. Entries are copied in with putAll, so later changes to the caller's
     * map do not reach this one.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * Replaces the registered handlers with these.
     */
    public void setHandlers(Map<String, BridgeHandler> handlers) {
        this.handlers.clear();
        this.handlers.putAll(handlers);
    }

    /**
     * Adds these handlers to the registered ones.
     */
    public void registerHandlers(Map<String, BridgeHandler> handlers) {
        // A name that is already registered is overwritten by the new handler.
        this.handlers.putAll(handlers);
    }

    public void unregisterAll() {
        handlers.clear();
    }

    /**
     * Calls the handler registered under name; false when there is none.
     */
    public boolean callHandler(String name, String data) {
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            return false;
        }
        handler.handle(data);
        return true;
    }
}
