/*
 * Register button of the login-error dialog. It starts a new RegisterTask, which restarts login
 * through XTNetService.startService when registration succeeds.
 */
package cn.xt800.net;

import android.content.DialogInterface;

final class RegisterClickListener implements DialogInterface.OnClickListener {
	
	final XTNetService service;

	RegisterClickListener(XTNetService xtnetservice) {
		service = xtnetservice;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		(new RegisterTask(service)).execute(new String[0]);
	}
}
