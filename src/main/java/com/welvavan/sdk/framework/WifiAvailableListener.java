/*
 * Callback with one flag telling whether Wi‑Fi is available.
 */
package com.welvavan.sdk.framework;

public interface WifiAvailableListener {
    void onWifiAvailble(boolean available);
}
