/*
 * UI-thread task that LoginClickListener posts when the account or password is empty. It shows the
 * empty-credentials toast.
 */
package cn.xt800.net;

import cn.xt800.R;
import cn.xt800.dialog.XTUtils;

final class PasswordEmptyTask implements Runnable {
	
	final LoginClickListener loginListener;

	PasswordEmptyTask(LoginClickListener loginclicklistener) {
		loginListener = loginclicklistener;
	}

	@Override
	public final void run() {
		XTUtils.showToast(R.string.acc_pwd_isempty, 3);
	}
}
