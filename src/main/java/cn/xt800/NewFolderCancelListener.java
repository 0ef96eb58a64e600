/*
 * A no-op handler; the dialog closes by itself when the button is pressed.
 */
package cn.xt800;

import android.content.DialogInterface;

/**
 * Closes the new-folder dialog without making anything.
 */
final class NewFolderCancelListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
