/*
 * Forwards network state changes to registered NetworkStateListeners. Each listener runs in its
 * own try block, so one failure does not stop the rest, and the copy-on-write list lets
 * registration change during a dispatch.
 */
package cn.xt800.net;

import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkStateNotifier {
	
	public static void dispatchState(NetworkInfo.State state) {
		for(NetworkStateListener l : listeners) {
			try {
				// Only CONNECTED and DISCONNECTED reach a listener, and other states are ignored.
				// A null state throws inside the try and is printed once per listener.
				switch (state) {
                case CONNECTED:
                	l.onConnected();
                    break;

                case DISCONNECTED:
                	l.onDisconnected();
                    break;
				}				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public static void addListener(NetworkStateListener listener) {
		if(listener == null) {
			throw new NullPointerException();
		}
		listeners.add(listener);
	}
	
	public static void removeListener(NetworkStateListener listener) {
		listeners.remove(listener);
	}
	
	private static List<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();
}
