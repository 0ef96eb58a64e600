package cn.xt800;

import android.content.DialogInterface;
import android.util.Log;

final class ProgressCancelListener2 implements DialogInterface.OnCancelListener
{
	final ProgressDialogRunnable parent;

	ProgressCancelListener2(ProgressDialogRunnable parent)
	{
		this.parent = parent;
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		Log.d(ConnectActivity.TAG, "cancel");
		// Dismisses fileListDialog only if it still shows. The field must not be null.
		if (ConnectActivity.fileListDialog.isShowing())
			ConnectActivity.fileListDialog.dismiss();
	}
}
