/*
 * On dialog cancel, logs it and closes the shared progress dialog if it is still showing.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.util.Log;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {

	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
		Log.d(SDCardAdapter.tag, "cancel");
		if (SDCardAdapter.progressDialog.isShowing()) {
			SDCardAdapter.progressDialog.dismiss();
		}
	}
}
