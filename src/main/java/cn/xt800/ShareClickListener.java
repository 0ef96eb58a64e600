/*
 * Handles a dialog button by sending the remote-unavailable message as plain text through the
 * system chooser, started from XTApplication's current activity.
 */
package cn.xt800;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Offers the notice to other apps, so it can be passed on to the PC's user.
 */
final class ShareClickListener implements DialogInterface.OnClickListener
{
	final UpdateNoticeTask task;

	ShareClickListener(UpdateNoticeTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The listener holds no context of its own, so the current activity supplies one for the
		// string and the start.
		Activity activity = XTApplication.getInstance().getCurrentActivity();
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.remote_unavailable_error));
		// A null title leaves the chooser's heading to the platform.
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
