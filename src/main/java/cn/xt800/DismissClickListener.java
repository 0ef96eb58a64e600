/*
 * Button handler for the update notice that only dismisses the dialog it belongs to.
 */
package cn.xt800;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{
	final UpdateNoticeTask task;

	DismissClickListener(UpdateNoticeTask task)
	{
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
