package cn.xt800;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class UpgradeConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final UpgradeCheckTask task;
	private final String version;

	UpgradeConfirmListener(final UpgradeCheckTask task, final String version) {
		this.task = task;
		this.version = version;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The progress dialog is stored on the shared manager and shown before the download task
		// is started.
		task.manager.progressDialog = new ProgressDialog(XTApplication
				.getInstance().getCurrentActivity());
		task.manager.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		task.manager.progressDialog.setTitle(R.string.tips_upgrade_downloading);
		task.manager.progressDialog.show();
		new UpgradeTask(task.manager, (byte) 0).execute(version);
	}
}
