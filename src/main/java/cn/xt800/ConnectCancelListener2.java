/*
 * Logs a cancel of the connecting dialog and dismisses ConnectActivity.connectingDialog while it
 * still shows; that field must already be set.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.util.Log;

final class ConnectCancelListener2 implements DialogInterface.OnCancelListener
{
	@Override
	public final void onCancel(DialogInterface dialog)
	{
		Log.d(ConnectActivity.TAG, "cancel");
		if (ConnectActivity.connectingDialog.isShowing())
			ConnectActivity.connectingDialog.dismiss();
	}
}
