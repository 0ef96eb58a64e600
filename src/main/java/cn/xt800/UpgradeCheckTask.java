package cn.xt800;

import android.util.Log;

import cn.xt800.dialog.XTUtils;

/**
 * Shows the upgrade prompt for url. Confirming starts downloading version; declining does nothing.
 */
final class UpgradeCheckTask implements Runnable {

	final UpgradeManager manager;
	private final String url;
	private final String version;

	UpgradeCheckTask(final UpgradeManager manager, final String url,
			final String version) {
		this.manager = manager;
		this.url = url;
		this.version = version;
	}

	@Override
	public void run() {
		XTUtils.showUpgradeDialog(url, new UpgradeConfirmListener(this, version),
				new UpgradeCancelListener(this));
		Log.d("UpgradeManager", "got new version, notify update");
	}

}
