/*
 * Dialog button handler with an empty body, so pressing it only dismisses the dialog.
 */
package cn.xt800;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener{
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
