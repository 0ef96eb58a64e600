/*
 * Runs on the UI thread after a logout reports a bad password. It shows a login-error dialog
 * unless one is already showing, then restores the identity that LoginClickListener parked in the
 * service's pending fields and restarts login. The dialog's OK button reopens the credential
 * dialog through LoginOkListener, and its register button starts RegisterTask through
 * RegisterClickListener.
 */
package cn.xt800.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import cn.xt800.IdentityPrefs;
import cn.xt800.R;
import cn.xt800.XTApplication;

final class AutoLoginTask implements Runnable {
	
	final ServiceStatusListener listener;

	AutoLoginTask(ServiceStatusListener servicestatuslistener) {
		listener = servicestatuslistener;
	}

	@Override
	public final void run() {
		AlertDialog loginErrorDialog = XTNetService.loginErrorDialog;
		// The static dialog reference acts as a guard, so repeated bad-password reports show at
		// most one error dialog while it is open.
		if (loginErrorDialog == null || !loginErrorDialog.isShowing()) {
			Activity context = XTApplication.getInstance().getCurrentActivity();
			// Without a foreground activity no dialog can be built, but the identity restore below
			// still runs.
			if(context == null) {
				Log.d("XTUtils", "_context is null");
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    XTNetService.loginErrorDialog = builder.setTitle(R.string.login_error_title)
			        .setIcon(android.R.drawable.ic_dialog_info)
			        .setMessage(listener.service.getResources().getString(R.string.acc_ligin_iserror))
			        .setPositiveButton(
			            R.string.login_btn_ok,
			            new LoginOkListener(listener.service)
			        )
			        .setNegativeButton(
			            R.string.btn_register,
			            new RegisterClickListener(listener.service)
			        )
			        .show();
			}
		}
		// restore the previously saved identity and log in again
	    if (listener.service.pendingUid != null && listener.service.pendingPwd != null) {
	        IdentityPrefs.saveIdentity("", listener.service.pendingUid, listener.service.pendingPwd);
	        Log.d("XTNetService", "do loging uid:" + listener.service.pendingUid);
	        // Clearing both fields makes the restore one-shot, so a later bad-password report does
	        // not reapply the same pair.
	        listener.service.pendingUid = null;
	        listener.service.pendingPwd = null;
	        listener.service.startService();
	    }
	}
}
