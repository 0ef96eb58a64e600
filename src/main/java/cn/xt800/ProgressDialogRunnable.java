package cn.xt800;

import android.app.ProgressDialog;

final class ProgressDialogRunnable implements Runnable
{
	@Override
	public final void run()
	{
		// Each run builds a new indeterminate dialog on the current activity, replacing any dialog
		// held in fileListDialog.
		ConnectActivity.fileListDialog = new ProgressDialog(XTApplication.getInstance().getCurrentActivity());
		ConnectActivity.fileListDialog.setMessage(XTApplication.getInstance().getCurrentActivity().getString(R.string.file_getting));
		ConnectActivity.fileListDialog.setIndeterminate(true);
		ConnectActivity.fileListDialog.setOnCancelListener(new ProgressCancelListener2(this));
		ConnectActivity.fileListDialog.show();
	}
}
