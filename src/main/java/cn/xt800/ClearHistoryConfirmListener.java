/*
 * Confirm handler for clearing the connection history: empties and persists the shared
 * ConnectionHistory, then lets the history screen refresh its empty state.
 */
package cn.xt800;

import android.content.DialogInterface;

final class ClearHistoryConfirmListener implements DialogInterface.OnClickListener
{
    final HistoryItemClickListener parent;

    ClearHistoryConfirmListener(final HistoryItemClickListener itemClickListener)
    {
	parent = itemClickListener;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
	ConnectionHistory.getInstance().clear();
	this.parent.activity.updateEmptyState();
    }
}
