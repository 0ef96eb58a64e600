/*
 * Decline handler for the upgrade prompt; its onClick takes no action, so declining starts
 * nothing.
 */
package cn.xt800;

import android.content.DialogInterface;

final class UpgradeCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final UpgradeCheckTask task;

	UpgradeCancelListener(final UpgradeCheckTask task) {
		this.task = task;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface,
			final int which) {
	}
}
