/*
 * Follows the re-login started by ProbeTimeoutTask: once XTService reports STATE_LOGGED_IN, it
 * reconnects ConnectActivity.selectedDevice; other states do nothing.
 */
package cn.xt800;

import cn.xt800.net.ServiceStatusCallback;

final class ReloginListener implements ServiceStatusCallback {

	final ProbeTimeoutTask probeTask;

	ReloginListener(ProbeTimeoutTask probeTimeoutTask) {
		probeTask = probeTimeoutTask;
	}

	@Override
	public final void onStatusChanged(int what, int arg1) {
		if (what == XTService.STATE_LOGGED_IN) {
			ConnectActivity.connectDevice(ConnectActivity.selectedDevice);
		} else if (what == XTService.STATE_LOGGED_OUT) {

		}
	}
}
