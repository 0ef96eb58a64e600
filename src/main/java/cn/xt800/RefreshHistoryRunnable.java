/*
 * Brings the connection history UI up to date. When the adapter or the list view is missing, it
 * only creates a new adapter over ConnectionHistory's list; otherwise it sets the clear label by
 * entry count and notifies the adapter.
 */
package cn.xt800;

final class RefreshHistoryRunnable implements Runnable
{
	@Override
	public final void run()
	{
		if (ConnectActivity.historyAdapter == null || ConnectActivity.historyList == null)
		{
			// With no current activity nothing is created, and the adapter stays as it was.
			if (XTApplication.getInstance().getCurrentActivity() != null)
			{
				ConnectActivity.historyAdapter = new DeviceAdapter(XTApplication.getInstance().getCurrentActivity(),
						ConnectionHistory.getInstance().getList(), false, false);
			}
		} else
		{
			// A count above zero offers clearing, while zero shows the no-history text.
			if (ConnectActivity.historyAdapter.getCount() > 0)
			{
				if (ConnectActivity.clearHistoryView != null)
					ConnectActivity.clearHistoryView.setText(R.string.history_clear);
			} else
			{
				if (ConnectActivity.clearHistoryView != null)
					ConnectActivity.clearHistoryView.setText(R.string.history_none);
			}
			ConnectActivity.historyAdapter.notifyDataSetChanged();
		}
	}
}
