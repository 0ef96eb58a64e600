/*
 * When run, shows the remote_unavailable message through XTUtils.showToast.
 */
package cn.xt800;

import cn.xt800.dialog.XTUtils;

final class ShowUnavailableRunnable implements Runnable {

	ShowUnavailableRunnable(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void run() {
		XTUtils.showToast(R.string.remote_unavailable, 3);
	}
}
