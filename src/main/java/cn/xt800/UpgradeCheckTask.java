/*
 * Builds both upgrade prompt listeners around itself and passes them to XTUtils.showUpgradeDialog;
 * the confirm listener reaches the shared UpgradeManager through this task's manager field.
 */
package cn.xt800;

import android.util.Log;

import cn.xt800.dialog.XTUtils;

/**
 * Shows the upgrade prompt with the description. Confirming starts downloading downloadUrl;
 * declining does nothing.
 */
final class UpgradeCheckTask implements Runnable {

	/**
	 * UpgradeConfirmListener stores its progress dialog on this manager.
	 */
	final UpgradeManager manager;
	private final String description;
	private final String downloadUrl;

	UpgradeCheckTask(final UpgradeManager manager, final String description,
			final String downloadUrl) {
		this.manager = manager;
		this.description = description;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void run() {
		XTUtils.showUpgradeDialog(description, new UpgradeConfirmListener(this, downloadUrl),
				new UpgradeCancelListener(this));
		Log.d("UpgradeManager", "got new version, notify update");
	}

}
