/*
 * Reacts to service status changes by connecting to ConnectActivity.selectedDevice once logged in;
 * logged-out and any other status do nothing.
 */
package cn.xt800;

import cn.xt800.net.ServiceStatusCallback;

final class ConnectionEventListener implements ServiceStatusCallback
{
	@Override
	public final void onStatusChanged(int status, int errorCode)
	{
		if (status == XTService.STATE_LOGGED_IN)
			ConnectActivity.connectDevice(ConnectActivity.selectedDevice);
		else if (status == XTService.STATE_LOGGED_OUT) ;
	}
}
