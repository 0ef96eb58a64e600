/*
 * A long press on a history row opens a dialog to edit that device's nickname;
 * NicknameConfirmListener applies the typed text on OK.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final HistoryActivity activity;

    HistoryItemLongClickListener(final HistoryActivity activity)
    {
	this.activity = activity;
    }

    public final boolean onItemLongClick(final AdapterView parent, final View view, final int pos, final long id)
    {
	if (view.getId() != R.id.device_list_footer)
	{
	    Device entry = ((ItemViewHolder) view.getTag()).entry;
	    EditText editText = new EditText(this.activity);
	    editText.setSingleLine(true);
	    // Prefills the current name with the cursor at its end; a null name leaves the field
	    // empty.
	    if (entry.name != null)
	    {
		editText.setText(entry.name);
		editText.setSelection(entry.name.length());
	    }
	    new AlertDialog.Builder(this.activity).setTitle(R.string.history_input_nickname)
		    .setIcon(android.R.drawable.ic_dialog_info).setView(editText)
		    .setPositiveButton(R.string.btn_ok, new NicknameConfirmListener(this, entry, editText))
		    .setNegativeButton(R.string.btn_cancel, null).show();
	}
	// Always reports the long press as consumed, even on the footer, so no regular click follows.
	return true;
    }
}
