/*
 * Timer check after a stop request: if the server still runs, hands the failure handling to the UI
 * thread.
 */
package cn.xt800;

import java.util.TimerTask;

final class ServerStopTimeoutTask extends TimerTask
{
    final LocalServerActivity activity;

    ServerStopTimeoutTask(final LocalServerActivity activity)
    {
	this.activity = activity;
    }

    public final void run()
    {
	if (LocalServerManager.isServerRunning())
	{
	    this.activity.runOnUiThread(new ServerStopFailureRunnable(this));
	}
    }
}
