/*
 * Posted to the UI thread when reconnecting fails; shows activity.connectStatusString as a short
 * toast.
 */
package cn.xt800;

import android.widget.Toast;

/**
 * Ends the reconnect progress of the phone file screen and shows why the connection failed.
 */
final class ConnectStatusTask implements Runnable
{
	final SDCardActivity activity;

	ConnectStatusTask(SDCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// The dialog may never have been shown or may be closed already, so both are checked
		// first.
		if (SDCardActivity.connectDialog != null && SDCardActivity.connectDialog.isShowing())
			SDCardActivity.connectDialog.dismiss();
		Toast.makeText(activity, activity.connectStatusString, Toast.LENGTH_SHORT).show();
	}
}
