/*
 * Posted to run on the UI thread, it copies the activity's current statusText into the shared
 * connecting dialog.
 */
package cn.xt800;

/**
 * Shows the connect stage's message in ConnectingFileActivity's connecting dialog.
 */
final class ProgressMessageRunnable implements Runnable
{
	final ConnectingFileActivity activity;

	ProgressMessageRunnable(ConnectingFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// statusText is read when this runs, not when it is posted, so the value set last by then
		// is the one shown.
		ConnectingFileActivity.connectingDialog.setMessage(activity.statusText);
	}
}
