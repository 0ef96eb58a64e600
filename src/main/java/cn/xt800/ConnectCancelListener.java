/*
 * Ends the current remote session through the shared XTService instance when the dialog this
 * listener is set on is cancelled.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.util.Log;

final class ConnectCancelListener implements DialogInterface.OnCancelListener{
	
	final BaseActivity activity;
	
	ConnectCancelListener(BaseActivity connectActivity) {
		activity = connectActivity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		Log.d(ConnectActivity.TAG, "cancel");
		XTService.getInstance().disconnect();
	}
}
