package cn.xt800;

import java.util.TimerTask;

final class ServerStopTimeoutTask extends TimerTask
{
    final LocalServerActivity activity;

    ServerStopTimeoutTask(final LocalServerActivity lsa)
    {
	this.activity = lsa;
    }

    public final void run()
    {
	if (LocalServerManager.isServerRunning())
	{
	    this.activity.runOnUiThread(new ServerStopFailureRunnable(this));
	}
    }
}
