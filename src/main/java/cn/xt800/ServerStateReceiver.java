/*
 * Bound to one LocalServerActivity. On each server-state broadcast it closes that screen's
 * progress dialog and redraws the screen from the server's actual state.
 */
package cn.xt800;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "cn.xt800.ACTIVITY_UPDATE", which UdpListenerThread sends when the server program
 * reports that it started or stopped: closes the progress dialog and redraws the screen.
 */
final class ServerStateReceiver extends BroadcastReceiver
{
    final LocalServerActivity activity;

    ServerStateReceiver(final LocalServerActivity activity)
    {
	this.activity = activity;
    }

    public final void onReceive(final Context context, final Intent intent)
    {
	// The dialog may never have been made, or may already be closed; both cases are skipped.
	if ((activity.progressDialog != null) && activity.progressDialog.isShowing())
	{
	    activity.progressDialog.dismiss();
	}
	// The state is read from LocalServerManager, not from the intent, so every broadcast shows the
	// current state.
	activity.updateUi(LocalServerManager.isServerRunning());
    }
}
