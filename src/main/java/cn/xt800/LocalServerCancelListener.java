/*
 * When the dialog is cancelled, logs the cancel and toggles the local server: it stops the server
 * if it is running and otherwise starts it.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.util.Log;

final class LocalServerCancelListener implements DialogInterface.OnCancelListener
{
    final LocalServerActivity activity;

    LocalServerCancelListener(final LocalServerActivity activity)
    {
	this.activity = activity;
    }

    public final void onCancel(final DialogInterface dialog)
    {
	Log.d(LocalServerActivity.logTag, "cancel");
	if (LocalServerManager.isServerRunning())
	{
	    this.activity.stopServer();
	}
	else
	{
	    this.activity.startServer();
	}
    }
}
