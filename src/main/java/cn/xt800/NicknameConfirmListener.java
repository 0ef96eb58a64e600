/*
 * Applies the nickname typed in the long-press dialog to the Device, then re-adds it to the
 * history so it is saved; this also moves it to the front.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.widget.EditText;

final class NicknameConfirmListener implements DialogInterface.OnClickListener
{
    final HistoryItemLongClickListener parent;
    private final Device entry;
    private final EditText input;

    NicknameConfirmListener(final HistoryItemLongClickListener historyItemLongClickListener,
	    final Device item, final EditText inputView)
    {
	this.parent = historyItemLongClickListener;
	this.entry = item;
	this.input = inputView;
    }

    public final void onClick(final DialogInterface dialog, final int which)
    {
	this.entry.name = this.input.getText().toString();
	ConnectionHistory.getInstance().add(this.entry);
	// Lets the history screen refresh after the change.
	this.parent.activity.updateEmptyState();
    }
}
