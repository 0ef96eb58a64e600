/*
 * Dialog button handler that calls the activity's exitToMain for any button index.
 */
package cn.xt800;

import android.content.DialogInterface;

final class RemoteDialogClickListener implements DialogInterface.OnClickListener {

	RemoteDialogClickListener(RemoteActivity activity) {
		this.activity = activity;
	}

	final RemoteActivity activity;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		activity.exitToMain();
	}
}
