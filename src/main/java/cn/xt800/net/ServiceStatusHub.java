/*
 * Sends (status, result) pairs to registered ServiceStatusCallbacks, which XTNetService adds in
 * onCreate and removes in onDestroy. Each callback runs in its own try block, and the
 * copy-on-write list gives every dispatch a snapshot, so a callback may unregister while being
 * called.
 */
package cn.xt800.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ServiceStatusHub {

	public static void dispatchStatus(int nStatus, int nResult) {
		for(ServiceStatusCallback statusCallback : callbacks) {
			try {
				statusCallback.onStatusChanged(nStatus, nResult);				
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public static void addCallback(ServiceStatusCallback callback) {
		if(callback == null) {
			throw new NullPointerException();
		}
		callbacks.add(callback);
	}
	
	public static void removeCallback(ServiceStatusCallback callback) {
		callbacks.remove(callback);
	}
	
	private static List<ServiceStatusCallback> callbacks = new CopyOnWriteArrayList<ServiceStatusCallback>();
}
