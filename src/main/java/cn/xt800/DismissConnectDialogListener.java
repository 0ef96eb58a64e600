/*
 * Dismisses ConnectActivity.connectingDialog from a dialog button; the checks make it a no-op when
 * that dialog is unset or already closed.
 */
package cn.xt800;

import android.content.DialogInterface;

final class DismissConnectDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (ConnectActivity.connectingDialog != null && ConnectActivity.connectingDialog.isShowing())
			ConnectActivity.connectingDialog.dismiss();
	}
}
