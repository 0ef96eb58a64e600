/*
 * Handles a code that ends or interrupts a remote session. ERR_CLOSE_DIALOG shows the unavailable
 * notice and closes the connecting dialog. ERR_PROBE_TIMEOUT logs out and, when the network is up,
 * starts a re-login that ReloginListener follows by reconnecting the selected device. Any other
 * path closes the dialog and shows an alert with the code in brackets.
 */
package cn.xt800;

import android.os.SystemClock;
import android.util.Log;

import cn.xt800.dialog.XTUtils;
import cn.xt800.net.NetworkMonitor;
import cn.xt800.net.ServiceStatusHub;

final class ProbeTimeoutTask implements Runnable {
	final ConnectActivity activity;
	private final int errorCode;

	ProbeTimeoutTask(ConnectActivity connectActivity, int errorCode) {
		activity = connectActivity;
		this.errorCode = errorCode;
	}

	@Override
	public final void run() {
		if (errorCode == XTService.ERR_CLOSE_DIALOG) {
			ConnectActivity.showUnavailableNotice();
			if ((ConnectActivity.connectingDialog != null)
					&& (ConnectActivity.connectingDialog.isShowing())) {
				ConnectActivity.connectingDialog.dismiss();
			}
		} else {
			int errorRsId = 0;
			if (errorCode == XTService.ERR_PROBE_TIMEOUT) {
				errorRsId = R.string.remote_probe_timeout;
				Log.d(ConnectActivity.TAG, "remote probe timeout, do logout.");
				XTService.getInstance().Logout();
				
				XTApplication.getInstance().getNetworkMonitor();
				
				// With a network connection, this waits 2000 ms on the calling thread, registers a
				// ReloginListener, keeps the connecting dialog open with the re-login text and
				// logs in again; the early return skips the dismissal and alert below. Without a
				// connection it falls through to the timeout alert.
				if (NetworkMonitor.isNetworkConnected()) {
					SystemClock.sleep(2000L);
					ConnectActivity.callbackListener = new ReloginListener(this);
					ServiceStatusHub
							.addCallback(ConnectActivity.callbackListener);
					ConnectActivity.connectingDialog
							.setMessage(XTApplication
									.getInstance()
									.getCurrentActivity()
									.getResources()
									.getString(
											R.string.remote_probe_timeout_relogin));
					ConnectActivity.setStatusText(R.string.tips_logging);
					Log.d(ConnectActivity.TAG, "re-logging");
					XTService.getInstance().login();
					return;
				}
				Log.d(ConnectActivity.TAG, "Network is disConnected!");
			}
			else if (errorCode == XTService.ERR_RDP_CONFLICT_3) {
				errorRsId = R.string.remote_rdp_conflict;
			}
			else
			{
				errorRsId = R.string.remote_disconnect;
			}

			if ((ConnectActivity.connectingDialog != null)
					&& (ConnectActivity.connectingDialog.isShowing())) {
				ConnectActivity.connectingDialog.dismiss();
			}
			if (errorRsId != R.string.remote_unavailable_error)
				XTUtils.showAlert(
						activity,
						String.format(
								"%s[%d]",
								XTApplication
										.getInstance()
										.getCurrentActivity()
										.getResources()
										.getString(errorRsId),
								errorCode));
		}
	}
}
