/*
 * Handles connectivity broadcasts registered by NetworkMonitor. It recomputes the shared static
 * network type and state from the active network, then notifies NetworkStateNotifier only when
 * either value differs from the one held before the broadcast. For example, moving from Wi-Fi to
 * mobile data keeps the state CONNECTED but changes the type, so listeners get onConnected again.
 */
package cn.xt800.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.xt800.XTApplication;

final class NetworkChangeReceiver extends BroadcastReceiver {
	
	final NetworkMonitor monitor;
	
	NetworkChangeReceiver(NetworkMonitor networkmonitor) {
		monitor = networkmonitor;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkInfo.State previousState = NetworkMonitor.networkState;
		int previousType = NetworkMonitor.networkType;
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager connectivitymanager = (ConnectivityManager) XTApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				NetworkMonitor.networkType = networkinfo.getType();
				NetworkMonitor.networkState = NetworkInfo.State.CONNECTED;
			} else {
				NetworkMonitor.networkState = NetworkInfo.State.DISCONNECTED;
			}

			if (NetworkMonitor.networkState != previousState
					|| NetworkMonitor.networkType != previousType) {
				Log.d("NetworkAdapter", String.format("%s %s, %d %d",
						NetworkMonitor.networkState.name(), previousState != null ? 
								previousState.name() : "",
										NetworkMonitor.networkType, previousType));
				NetworkStateNotifier.dispatchState(NetworkMonitor.networkState);
			}
		}
	}
}
