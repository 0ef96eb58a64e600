/*
 * Positive button of the login-error dialog shown by AutoLoginTask. It opens the credential
 * dialog, which showLoginDialog refuses to duplicate while one is showing.
 */
package cn.xt800.net;

import android.content.DialogInterface;

final class LoginOkListener implements DialogInterface.OnClickListener {
	
	final XTNetService service;

	LoginOkListener(XTNetService xtnetservice) {
		service = xtnetservice;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		service.showLoginDialog();
	}
}
