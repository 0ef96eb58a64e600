/*
 * When run, shows the remote_close_by_server message through XTUtils.showToast.
 */
package cn.xt800;

import cn.xt800.dialog.XTUtils;

final class ShowServerClosedRunnable implements Runnable {

	ShowServerClosedRunnable(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void run() {
		XTUtils.showToast(R.string.remote_close_by_server, 3);
	}
}
