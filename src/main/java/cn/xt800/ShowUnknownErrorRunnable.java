/*
 * When run, shows the unknow_error message through XTUtils.showToast.
 */
package cn.xt800;

import cn.xt800.dialog.XTUtils;

final class ShowUnknownErrorRunnable implements Runnable {

	ShowUnknownErrorRunnable(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void run() {
		XTUtils.showToast(R.string.unknow_error, 3);
	}
}
