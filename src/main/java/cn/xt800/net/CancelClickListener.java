/*
 * Negative-button handler for the login dialog that does nothing, so the click only closes the
 * dialog, as AlertDialog buttons do by default.
 */
package cn.xt800.net;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final XTNetService service;

	CancelClickListener(XTNetService xtnetservice) {
		service = xtnetservice;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
	}
}
