package cn.xt800;

import android.app.ProgressDialog;

final class ProgressDialogRunnable implements Runnable
{
	@Override
	public final void run()
	{
		// Each run builds a new indeterminate dialog on the current activity, replacing any dialog
		// held in progressDialogA.
		ConnectActivity.progressDialogA = new ProgressDialog(XTApplication.getInstance().getCurrentActivity());
		ConnectActivity.progressDialogA.setMessage(XTApplication.getInstance().getCurrentActivity().getString(R.string.file_getting));
		ConnectActivity.progressDialogA.setIndeterminate(true);
		ConnectActivity.progressDialogA.setOnCancelListener(new ProgressCancelListener2(this));
		ConnectActivity.progressDialogA.show();
	}
}
