/*
 * Negative button of the rename overwrite prompt. It keeps the rename listener but does nothing
 * when pressed.
 */
package cn.xt800;

import android.content.DialogInterface;

final class RenameCancelListener implements DialogInterface.OnClickListener
{
    final RenameClickListener2 listener;

    RenameCancelListener(RenameClickListener2 listener)
    {
        this.listener = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
