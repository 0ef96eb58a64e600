/*
 * Turns a failed-connection error code into an alert: the code picks a message string, any showing
 * connecting dialog is dismissed, and the message is shown with the code in brackets.
 */
package cn.xt800;

import cn.xt800.dialog.XTUtils;

final class ConnectErrorTask implements Runnable {

	final ConnectActivity activity;
	private final int errorCode;

	ConnectErrorTask(ConnectActivity connectActivity, int errorCode) {
		activity = connectActivity;
		this.errorCode = errorCode;
	}

	@Override
	public final void run() {
		// ERR_RDP_CONFLICT and ERR_RDP_CONFLICT_2 share one message, and any unlisted code falls
		// back to remote_connect_failed; for example -17 (ERR_MAX_CONNECT_LIMIT) shows the limit
		// text followed by "[-17]".
		int remoteErrorId = 0;
		if (errorCode == XTService.ERR_AUTHCODE)
			remoteErrorId = R.string.remote_authcode_error;
		else if (errorCode == XTService.ERR_UNAUTHORIZED)
			remoteErrorId = R.string.remote_unauthorized;
		else if (errorCode == XTService.ERR_FORBID_VISIT)
			remoteErrorId = R.string.remote_forbid_visit;
		else if (errorCode == XTService.ERR_MAX_CONNECT_LIMIT)
			remoteErrorId = R.string.remote_max_connect_limit;
		else if ((errorCode == XTService.ERR_RDP_CONFLICT)
				|| (errorCode == XTService.ERR_RDP_CONFLICT_2))
			remoteErrorId = R.string.remote_rdp_conflict;
		else
			remoteErrorId = R.string.remote_connect_failed;

		if ((ConnectActivity.connectingDialog != null)
				&& (ConnectActivity.connectingDialog.isShowing())) {
			ConnectActivity.connectingDialog.dismiss();
		}
		if (remoteErrorId != 0)
			XTUtils.showAlert(
					activity,
					String.format(
							"%s[%d]",
							XTApplication.getInstance().getCurrentActivity().getResources().getString(remoteErrorId),
							errorCode));
	}
}
