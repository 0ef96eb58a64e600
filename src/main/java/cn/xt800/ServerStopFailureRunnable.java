/*
 * UI-thread handling when a stop times out: closes any showing progress dialog, alerts and logs
 * the failure, then updates the UI from the real server state.
 */
package cn.xt800;

import cn.xt800.dialog.XTUtils;

final class ServerStopFailureRunnable implements Runnable
{
    final ServerStopTimeoutTask task;

    ServerStopFailureRunnable(final ServerStopTimeoutTask task)
    {
	this.task = task;
    }

    public final void run()
    {
	if (task.activity.progressDialog.isShowing())
	{
	    task.activity.progressDialog.dismiss();
	}
	XTUtils.showAlert(task.activity, task.activity.getResources().getString(R.string.Server_Running_fail) + "!");
	LocalServerActivity.log("stop server error!");
	task.activity.updateUi(LocalServerManager.isServerRunning());
    }
}
