/*
 * Runs on the UI thread once a start times out: dismisses the progress dialog if showing, alerts,
 * logs, and redraws the UI for the actual server state.
 */
package cn.xt800;

import cn.xt800.dialog.XTUtils;

final class ServerStartFailureRunnable implements Runnable
{
    final ServerStartTimeoutTask task;

    ServerStartFailureRunnable(final ServerStartTimeoutTask task)
    {
	this.task = task;
    }

    public final void run()
    {
	if (task.activity.progressDialog.isShowing())
	{
	    task.activity.progressDialog.dismiss();
	}
	XTUtils.showAlert(task.activity, task.activity.getResources().getString(R.string.Server_Running_error) + "!");
	LocalServerActivity.log("start remove sever failed.");
	task.activity.updateUi(LocalServerManager.isServerRunning());
    }
}
