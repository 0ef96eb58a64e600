/*
 * Keeps the last known network type and state in static fields shared with NetworkChangeReceiver,
 * which it registers on the application for connectivity broadcasts. isNetworkConnected polls the
 * active network directly and also refreshes those fields, so the next broadcast is compared
 * against the polled values. unregister removes the receiver that the constructor registered.
 */
package cn.xt800.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cn.xt800.XTApplication;

public final class NetworkMonitor {
	BroadcastReceiver receiver;
	static int networkType;
	static NetworkInfo.State networkState;

	public NetworkMonitor() {
		receiver = new NetworkChangeReceiver(this);
		Log.i("NetworkAdapter", "Registered for network updates");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		XTApplication.getInstance().registerReceiver(receiver, filter);
	}

	public static boolean isNetworkConnected() {
		boolean connected = false;
		ConnectivityManager connectivitymanager = (ConnectivityManager) XTApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		// With no active network the fields are left unchanged and the result is false.
		if (networkinfo != null) {
			networkType = networkinfo.getType();
			networkState = networkinfo.getState();
			connected = networkinfo.isConnected();
		}
		return connected;
	}

	public final void unregister() {
		XTApplication.getInstance().unregisterReceiver(receiver);
	}
}
