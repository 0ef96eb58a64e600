/*
 * Shows the login error dialog on the current activity, at most one at a time. It does nothing
 * when a tip dialog or the network service's login error dialog is already showing, or when the
 * activity is finishing. Otherwise it stops the periodic login check, shows a tip, and opens a
 * non-cancelable dialog whose OK button opens the high-level settings.
 */
package cn.xt800;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import cn.xt800.net.XTNetService;

final class LoginErrorRunnable implements Runnable {
    final XTService service;
    LoginErrorRunnable(XTService service){
        this.service = service;
    }

    @Override
    public final void run() {
        if (XTService.tipDialog == null || !XTService.tipDialog.isShowing()) {
            final Activity activity = XTApplication.getInstance()
                .getCurrentActivity();
            if (activity == null) {
                Log.d("XTUtils", "_context is null");
                return;
            }
            if (activity.isFinishing() || XTNetService.loginErrorDialog != null
                && XTNetService.loginErrorDialog.isShowing()) {
              return;
            }
            // The check timer is stopped before the dialog appears so LoginCheckTask cannot
            // request it again while it is open; the task and timer fields must be non-null at
            // this point.
            service.loginCheckTask.cancel();
            service.loginCheckTask = null;
            service.loginCheckTimer.cancel();
            service.loginCheckTimer.purge();
            service.loginCheckTimer = null;
            XTNetService.getInstance().showTip(R.string.newacc_ligin_iserror);
            // The message is read again through the current activity's resources, so that activity
            // must still be non-null here.
            XTService.tipDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.login_error_title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(
                    XTApplication.getInstance().getCurrentActivity()
                        .getResources().getString(R.string.newacc_ligin_iserror))
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, new OpenSettingsListener(this))
                .setNegativeButton(R.string.btn_cancel, new CancelDialogListener2(this)).show();
        }
    }
}
