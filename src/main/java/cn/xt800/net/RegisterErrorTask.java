/*
 * UI-thread task that RegisterTask posts after a failed registration to show the
 * registration-error dialog. The tip shown with it is set by RegisterTask itself.
 */
package cn.xt800.net;

import cn.xt800.R;
import cn.xt800.XTApplication;
import cn.xt800.dialog.XTUtils;

final class RegisterErrorTask implements Runnable {
	final RegisterTask task;

	RegisterErrorTask(RegisterTask registertask) {
		task = registertask;
	}

	@Override
	public final void run() {
		XTApplication.getInstance().getBaseContext();
		XTUtils.showErrorDialog(R.string.tips_reg_error);
	}
}
