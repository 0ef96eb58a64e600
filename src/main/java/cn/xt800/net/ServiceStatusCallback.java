/*
 * Receives status and result codes sent by ServiceStatusHub. ServiceStatusListener turns them into
 * tips.
 */
package cn.xt800.net;

public interface ServiceStatusCallback {
	
	public void onStatusChanged(int nStatus, int nResult);
}
