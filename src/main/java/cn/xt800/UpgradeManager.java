/*
 * Lazily created shared instance that holds the progress dialog for an upgrade download.
 */
package cn.xt800;

import android.app.ProgressDialog;

public final class UpgradeManager {

	private static UpgradeManager instance;
	ProgressDialog progressDialog;

	public UpgradeManager() {
	}

	public static UpgradeManager getInstance() {
		if (instance == null) {
			instance = new UpgradeManager();
		}
		return instance;
	}

}
