/*
 * Saves the nickname from the dialog into the Device, stores that device in ConnectionHistory
 * again and refreshes the history shown in ConnectActivity.
 */
package cn.xt800;

import android.content.DialogInterface;
import android.widget.EditText;

final class NicknameSaveClickListener implements DialogInterface.OnClickListener
{
	final HistoryItemLongClickListener2 parent;
	private final Device entry;
	private final EditText input;

	NicknameSaveClickListener(HistoryItemLongClickListener2 parent, Device entry, EditText input)
	{
		this.parent = parent;
		this.entry = entry;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// An empty field stores an empty string rather than null, and the Device object is changed
		// in place.
		entry.name = input.getText().toString();
		ConnectionHistory.getInstance().add(entry);
		ConnectActivity.refreshHistory();
	}
}
