package com.welvavan.go.toolbox.bridgeprocessor;

import android.app.Activity;

import com.welvavan.go.toolbox.jsbridge.BridgeHandler;

import java.util.Map;

/**
 * Same handler set as BridgeHandlers.
 */
public class BridgeProcessors {

    public static Map<String, BridgeHandler> create(Activity activity) {
        return BridgeHandlers.createHandlers(activity);
    }
}
