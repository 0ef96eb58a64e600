/*
 * Exit confirmation handler: cancels all of the app's notifications if the manager exists,
 * finishes the activity, then kills the app process outright.
 */
package cn.xt800;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    ExitConfirmListener(final MainActivity mainActivity)
    {
	this.activity = mainActivity;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
	if (AddFileClickActivity.notificationManager != null)
	{
	    AddFileClickActivity.notificationManager.cancelAll();
	}
	this.activity.finish();
	// Ends the whole process, not just this activity.
	android.os.Process.killProcess(android.os.Process.myPid());
    }
}
