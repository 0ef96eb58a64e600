/*
 * Confirm handler for the upgrade prompt: it creates a horizontal progress dialog on the current
 * activity, keeps it on the task's UpgradeManager, shows it, then runs an UpgradeTask on the
 * download URL.
 */
package cn.xt800;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class UpgradeConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final UpgradeCheckTask task;
	private final String downloadUrl;

	UpgradeConfirmListener(final UpgradeCheckTask task, final String downloadUrl) {
		this.task = task;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Keeping it on the manager lets UpgradeTask, built with the same manager, reach the
		// dialog.
		task.manager.progressDialog = new ProgressDialog(XTApplication
				.getInstance().getCurrentActivity());
		task.manager.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		task.manager.progressDialog.setTitle(R.string.tips_upgrade_downloading);
		task.manager.progressDialog.show();
		new UpgradeTask(task.manager, (byte) 0).execute(downloadUrl);
	}
}
