/*
 * Shows an info dialog with the remote_unavailable_error text, wiring OK to ShareClickListener and
 * Cancel to DismissClickListener. The dialog is kept in ConnectActivity.alertDialog, and a new one
 * is built only when none is showing, so repeated posts don't stack dialogs.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.util.Log;

final class UpdateNoticeTask implements Runnable {
	@Override
	public final void run() {
		if ((ConnectActivity.alertDialog == null)
				|| (!ConnectActivity.alertDialog.isShowing())) {
			ConnectActivity.alertDialog = new AlertDialog.Builder(
					XTApplication.getInstance().getCurrentActivity())
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(R.string.tips_info)
					.setMessage(XTApplication.getInstance().getCurrentActivity().getString(R.string.remote_unavailable_error))
					.setPositiveButton(R.string.btn_ok,new ShareClickListener(this))
					.setNegativeButton(R.string.btn_cancel,new DismissClickListener(this)).show();

			Log.d(ConnectActivity.TAG, "got new version, notify update");
		}
	}

}
