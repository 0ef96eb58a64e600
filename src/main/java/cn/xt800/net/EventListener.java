/*
 * Callback for events sent by EventDispatcher.dispatchEvent, each with an operation code, a
 * sequence number and a data string.
 */
package cn.xt800.net;

public interface EventListener {
	
	public void onEvent(int opCode, int seq, String data);
}
