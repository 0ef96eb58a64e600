/*
 * Sends (opCode, seq, data) events to every registered EventListener. The copy-on-write list lets
 * listeners be added or removed even during a dispatch, which walks a snapshot. An exception from
 * one listener is printed, and the remaining listeners still run.
 */
package cn.xt800.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher {

	public static void dispatchEvent(int opCode, int seq, String data) {
		for(EventListener el : listeners) {
			try {
				el.onEvent(opCode, seq, data);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public static void addListener(EventListener el) {
		if(el == null) {
			throw new NullPointerException();
		}
		// Duplicates are not filtered, so a listener added twice receives each event twice.
		listeners.add(el);
	}
	
	public static void removeListener(EventListener el) {
		listeners.remove(el);
	}
	
	private static List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
}
