/*
 * Builds the map of named handlers a BridgeWebView is given. Each entry forwards a page call into
 * the app's event system.
 */
package com.welvavan.go.toolbox.bridgeprocessor;

import android.app.Activity;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.go.constant.RequestCodes;
import com.welvavan.go.toolbox.jsbridge.BridgeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's handlers that pages call through the bridge.
 * "newIssue": the product page reports the state of the product's periods as JSON
 * ({status, totalCount, buyedCount, lastPeriod:{singlePrice, sbProductId, maxCount, url}}), posted
 * as event 1282 on RequestCodes.
 */
public class BridgeHandlers {

    /**
     * Returns a fresh map on every call, so registering it with one view cannot affect another
     * view's handlers.
     */
    public static Map<String, BridgeHandler> createHandlers(Activity activity) {
        Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
        handlers.put("newIssue", new BridgeHandler() {
            @Override
            public void handle(String data) {
                // The data string is posted unparsed, so it is null when the page sent no data
                // parameter.
                EventNotifyCenter.notifyEvent(RequestCodes.class, 1282, data);
            }
        });
        return handlers;
    }
}
