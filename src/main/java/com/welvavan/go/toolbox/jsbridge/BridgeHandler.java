package com.welvavan.go.toolbox.jsbridge;

/**
 * An app handler a page can call by name through the bridge.
 */
public interface BridgeHandler {
    /**
     * Called on the main thread with the data the page passed (may be null).
     */
    void handle(String data);
}
