/*
 * Responds to a tap on the clear-history control by asking for confirmation, with
 * ConfirmClearHistoryListener doing the actual clearing.
 */
package cn.xt800;

import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener
{
	final ConnectActivity activity;

	ClearHistoryClickListener(ConnectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// When the shared history adapter is empty, no dialog appears and the tap does nothing.
		if (ConnectActivity.historyAdapter.getCount() > 0)
		{
			cn.xt800.dialog.XTUtils.showConfirmDialog(activity, R.string.history_ask_clear,
					new ConfirmClearHistoryListener(this));
		}
	}
}
