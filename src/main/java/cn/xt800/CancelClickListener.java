/*
 * Dialog button handler that disconnects and leaves ConnectingFileActivity through
 * disconnectAndExit, whichever button it is attached to.
 */
package cn.xt800;

import android.content.DialogInterface;

/**
 * OK on the disconnect confirm of ConnectingFileActivity.
 */
final class CancelClickListener implements DialogInterface.OnClickListener
{
	final ConnectingFileActivity activity;

	CancelClickListener(ConnectingFileActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.disconnectAndExit();
	}
}
