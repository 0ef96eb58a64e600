/*
 * Timer check after a start request: if the server is still not running, posts the failure
 * handling to the UI thread.
 */
package cn.xt800;

import java.util.TimerTask;

final class ServerStartTimeoutTask extends TimerTask
{
    final LocalServerActivity activity;

    ServerStartTimeoutTask(final LocalServerActivity activity)
    {
	this.activity = activity;
    }

    public final void run()
    {
	if (LocalServerManager.isServerRunning() == false)
	{
	    this.activity.runOnUiThread(new ServerStartFailureRunnable(this));
	}
    }
}
