/*
 * Dialog button handler that calls disconnectAndExit on the phone file screen, whichever button it
 * is set on.
 */
package cn.xt800;

import android.content.DialogInterface;

/**
 * Confirms the disconnect asked for on the phone file screen.
 */
final class DisconnectConfirmListener implements DialogInterface.OnClickListener
{
	final SDCardActivity activity;

	DisconnectConfirmListener(SDCardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.disconnectAndExit();
	}
}
