/*
 * Receives CONNECTED and DISCONNECTED transitions from NetworkStateNotifier. XTNetService
 * implements it to start or stop login.
 */
package cn.xt800.net;

public interface NetworkStateListener {

	public void onConnected();
	public void onDisconnected();
}
