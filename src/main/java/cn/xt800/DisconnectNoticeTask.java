/*
 * Shows a disconnect alert with the code in brackets, such as the disconnect text plus "[-20]",
 * unless a disconnect was requested locally, in which case it only clears disconnectRequested for
 * the next disconnect.
 */
package cn.xt800;

import cn.xt800.dialog.XTUtils;

final class DisconnectNoticeTask implements Runnable {
	final ConnectActivity activity;
	private final int errorCode;

	DisconnectNoticeTask(ConnectActivity connectActivity, int errorCode) {
		activity = connectActivity;
		this.errorCode = errorCode;
	}

	@Override
	public final void run() {
		if (XTApplication.getInstance().disconnectRequested) {
			XTApplication.getInstance().disconnectRequested = false;
		} else {
			XTUtils.showAlert(activity, String.format("%s[%d]",
					XTApplication.getInstance().getCurrentActivity().getResources().getString(R.string.remote_disconnect),
					errorCode));
		}
	}
}
