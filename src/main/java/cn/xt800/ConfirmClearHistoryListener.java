package cn.xt800;

import android.content.DialogInterface;

final class ConfirmClearHistoryListener implements DialogInterface.OnClickListener
{
	final ClearHistoryClickListener clickListener;

	ConfirmClearHistoryListener(ClearHistoryClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Clears the stored history first, then refreshes the history ConnectActivity shows.
		ConnectionHistory.getInstance().clear();
		ConnectActivity.refreshHistory();
	}
}
