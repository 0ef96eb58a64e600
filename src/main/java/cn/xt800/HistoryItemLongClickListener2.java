/*
 * Opens a nickname dialog prefilled with the device's current name when a history row is
 * long-pressed. OK passes the EditText to NicknameSaveClickListener, while Cancel only closes the
 * dialog.
 */
package cn.xt800;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

final class HistoryItemLongClickListener2 implements AdapterView.OnItemLongClickListener
{
	final ConnectActivity activity;

	HistoryItemLongClickListener2(ConnectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
										 long id)
	{
		// The footer row is filtered out before its tag is read as an ItemViewHolder.
		if (view.getId() != R.id.device_list_footer)
		{
			Device selectedDevice = ((ItemViewHolder) view.getTag()).entry;

			EditText input = new EditText(activity);
			input.setSingleLine(true);
			// With a null name the field starts empty; otherwise the cursor sits after the
			// existing name.
			if (selectedDevice.name != null)
			{
				input.setText(selectedDevice.name);
				input.setSelection(selectedDevice.name.length());
			}

			new AlertDialog.Builder(activity)
					.setTitle(R.string.history_input_nickname)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(input)
					.setPositiveButton(R.string.btn_ok, new NicknameSaveClickListener(this, selectedDevice, input))
					.setNegativeButton(R.string.btn_cancel, null)
					.show();
		}
		// Returning true consumes the long press, the footer's included, so no ordinary item click
		// follows it.
		return true;
	}
}
