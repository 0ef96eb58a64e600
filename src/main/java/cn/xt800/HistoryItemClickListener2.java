/*
 * Fills the account field from a tapped history row: it takes the row's Device, adds it to
 * ConnectionHistory again, makes it the selected device and closes the history popup.
 */
package cn.xt800;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener2 implements AdapterView.OnItemClickListener
{
	final ConnectActivity activity;

	HistoryItemClickListener2(ConnectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Every row view tapped here must carry an ItemViewHolder tag, or the cast throws.
		Device selectedDevice = ((ItemViewHolder) view.getTag()).entry;
		ConnectionHistory.getInstance().add(selectedDevice);
		ConnectActivity.selectedDevice = selectedDevice;

		ConnectActivity.accountEdit.setText(ConnectActivity.selectedDevice.account);
		// Puts the cursor after the account text so the user can keep typing at its end.
		ConnectActivity.accountEdit.setSelection(ConnectActivity.selectedDevice.account.length());
		ConnectActivity.accountEdit.requestFocus();

		if (activity.historyPopup.isShowing())
			activity.historyPopup.dismiss();
	}
}
