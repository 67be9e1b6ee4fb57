/*
 * Broadcast receiver that, on every broadcast it gets, reports the current Wi-Fi connection state
 * to each registered listener; AppConfig registers it for connectivity and Wi-Fi state changes.
 */
package com.welvavan.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvavan.sdk.framework.base.utils.UtilsNetwork;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

	private List<WifiAvailableListener> wifiListeners = new ArrayList<WifiAvailableListener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		for (WifiAvailableListener listener : wifiListeners) {
			listener.onWifiAvailble(UtilsNetwork.isWifiConnected(context));
		}
	}

	/**
	 * contains uses equals, so the same listener is never added twice and gets each notification
	 * once.
	 */
	public void addWifiListener(WifiAvailableListener listener) {
		if (!wifiListeners.contains(listener)) {
			wifiListeners.add(listener);
		}
	}

	public void removeWifiListener(WifiAvailableListener listener) {
		wifiListeners.remove(listener);
	}
}
